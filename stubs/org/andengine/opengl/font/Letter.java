// Stand-in for AndEngine's Letter (no GL, renders nothing).
package org.andengine.opengl.font;

/** A measured character; nothing is drawn from it. */
public class Letter {
	public final float mWidth;
	public final float mAdvance;

	Letter(final float pWidth, final float pAdvance) {
		this.mWidth = pWidth;
		this.mAdvance = pAdvance;
	}
}
