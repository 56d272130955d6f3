// Stand-in for AndEngine's Letter (no GL, renders nothing).
package org.andengine.opengl.font;

/** A measured character; nothing is drawn from it. */
public class Letter {
	public final char mCharacter;
	public final float mWidth;
	public final float mHeight;
	public final float mAdvance;

	Letter(final char pCharacter, final float pWidth, final float pHeight, final float pAdvance) {
		this.mCharacter = pCharacter;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		this.mAdvance = pAdvance;
	}
}
