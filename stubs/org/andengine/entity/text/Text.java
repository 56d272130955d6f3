// Stand-in for AndEngine's Text (no GL, renders nothing).
package org.andengine.entity.text;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Width is the widest line's sum of letter advances, height the line count times the font's line
 * height; rotation and scale centres follow the middle. Holds at most mCharactersMaximum
 * characters (whitespace not counted); more throws IllegalArgumentException.
 */
public class Text extends RectangularShape {
	protected final IFont mFont;
	protected final int mCharactersMaximum;
	protected final TextOptions mTextOptions;
	protected CharSequence mText;
	protected float mLineWidthMaximum;

	public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pFont, pText, pText.length(), new TextOptions(), pVertexBufferObjectManager);
	}

	public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final int pCharactersMaximum, final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pFont, pText, pCharactersMaximum, new TextOptions(), pVertexBufferObjectManager);
	}

	public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final int pCharactersMaximum, final TextOptions pTextOptions,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, 0, 0);
		this.mFont = pFont;
		this.mCharactersMaximum = pCharactersMaximum;
		this.mTextOptions = pTextOptions;
		this.mVertexBufferObjectManager = pVertexBufferObjectManager;
		this.applyText(pText);
	}

	public IFont getFont() {
		return this.mFont;
	}

	public CharSequence getText() {
		return this.mText;
	}

	public int getCharactersMaximum() {
		return this.mCharactersMaximum;
	}

	public TextOptions getTextOptions() {
		return this.mTextOptions;
	}

	public float getLineWidthMaximum() {
		return this.mLineWidthMaximum;
	}

	public void setText(final CharSequence pText) {
		this.applyText(pText);
	}

	private void applyText(final CharSequence pText) {
		int characters = 0;
		int lines = 1;
		float lineWidth = 0;
		float widest = 0;
		for (int i = 0; i < pText.length(); i++) {
			final char c = pText.charAt(i);
			if (c == '\n') {
				lines++;
				lineWidth = 0;
				continue;
			}
			if (!Character.isWhitespace(c)) {
				characters++;
			}
			lineWidth += this.mFont.getLetter(c).mAdvance;
			widest = Math.max(widest, lineWidth);
		}
		if (characters > this.mCharactersMaximum) {
			throw new IllegalArgumentException("Text: maximum " + this.mCharactersMaximum + " characters, required " + characters + ".");
		}
		this.mText = pText;
		this.mLineWidthMaximum = widest;
		this.mWidth = widest;
		this.mHeight = lines * this.mFont.getLineHeight();
		this.mRotationCenterX = this.mScaleCenterX = this.mWidth * 0.5f;
		this.mRotationCenterY = this.mScaleCenterY = this.mHeight * 0.5f;
	}
}
