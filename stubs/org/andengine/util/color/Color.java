// Stand-in for AndEngine's Color (no GL, renders nothing).
package org.andengine.util.color;

/** RGBA in 0..1. */
public class Color {
	public static final Color WHITE = new Color(1, 1, 1, 1);
	public static final Color RED = new Color(1, 0, 0, 1);

	/** White as one float holding the bytes A,B,G,R; the lowest bit of A is cleared so the float is never NaN. */
	public static final float WHITE_ABGR_PACKED_FLOAT = Float.intBitsToFloat(0xFEFFFFFF);

	private float mRed;
	private float mGreen;
	private float mBlue;
	private float mAlpha;

	public Color(final float pRed, final float pGreen, final float pBlue) {
		this(pRed, pGreen, pBlue, 1);
	}

	public Color(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
		this.set(pRed, pGreen, pBlue, pAlpha);
	}

	public float getRed() {
		return this.mRed;
	}

	public float getGreen() {
		return this.mGreen;
	}

	public float getBlue() {
		return this.mBlue;
	}

	public float getAlpha() {
		return this.mAlpha;
	}

	public void set(final float pRed, final float pGreen, final float pBlue) {
		this.mRed = pRed;
		this.mGreen = pGreen;
		this.mBlue = pBlue;
	}

	public void set(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
		this.set(pRed, pGreen, pBlue);
		this.mAlpha = pAlpha;
	}
}
