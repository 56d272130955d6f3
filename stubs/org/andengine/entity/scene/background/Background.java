// Stand-in for AndEngine's Background (no GL, renders nothing): nothing is drawn, so its colour is not kept.
package org.andengine.entity.scene.background;

public class Background {
	public Background(final float pRed, final float pGreen, final float pBlue) {
	}
}
