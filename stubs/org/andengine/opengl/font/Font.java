// Stand-in for AndEngine's Font (no GL, renders nothing).
package org.andengine.opengl.font;

import java.util.HashMap;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Letters are measured with a Paint of the font's typeface and size. Where the host cannot measure
 * text (Robolectric's legacy graphics measures every char as 1 px, so 'W' and 'i' come out alike, and
 * reports no font metrics), a letter advances 0.6 * size and a line is 1.17 * size high (about
 * DejaVu Sans' ascent plus descent).
 */
public class Font implements IFont {
	private final float mSize;
	private final Paint mPaint;
	private final boolean mHostMeasures;
	private final float mLineHeight;
	private final HashMap<Character, Letter> mLetters = new HashMap<Character, Letter>();

	public Font(final Typeface pTypeface, final float pSize, final boolean pAntiAlias, final int pColor) {
		this.mSize = pSize;
		this.mPaint = new Paint();
		this.mPaint.setTypeface(pTypeface);
		this.mPaint.setTextSize(pSize);
		this.mPaint.setAntiAlias(pAntiAlias);
		this.mPaint.setColor(pColor);
		this.mHostMeasures = this.mPaint.measureText("W") > this.mPaint.measureText("i");
		final Paint.FontMetrics metrics = this.mPaint.getFontMetrics();
		final float lineHeight = metrics.descent - metrics.ascent;
		this.mLineHeight = (this.mHostMeasures && lineHeight > 0) ? lineHeight : 1.17f * pSize;
	}

	@Override
	public float getLineHeight() {
		return this.mLineHeight;
	}

	@Override
	public Letter getLetter(final char pChar) {
		Letter letter = this.mLetters.get(pChar);
		if (letter == null) {
			float advance = this.mHostMeasures ? this.mPaint.measureText(String.valueOf(pChar)) : 0;
			if (advance <= 0) {
				advance = 0.6f * this.mSize;
			}
			letter = new Letter(advance, advance);
			this.mLetters.put(pChar, letter);
		}
		return letter;
	}

	/** Nothing is uploaded, so there is nothing to load. */
	public void load() {
	}
}
