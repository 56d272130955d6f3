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
	protected CharSequence mText;

	public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pFont, pText, pText.length(), pVertexBufferObjectManager);
	}

	public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final int pCharactersMaximum, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, 0, 0);
		this.mFont = pFont;
		this.mCharactersMaximum = pCharactersMaximum;
		this.mVertexBufferObjectManager = pVertexBufferObjectManager;
		this.applyText(pText);
	}

	/** The options only matter to drawing, so they are not kept. */
	public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final int pCharactersMaximum, final TextOptions pTextOptions,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pFont, pText, pCharactersMaximum, pVertexBufferObjectManager);
	}

	public IFont getFont() {
		return this.mFont;
	}

	public CharSequence getText() {
		return this.mText;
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
		this.mWidth = widest;
		this.mHeight = lines * this.mFont.getLineHeight();
		this.mRotationCenterX = this.mScaleCenterX = this.mWidth * 0.5f;
		this.mRotationCenterY = this.mScaleCenterY = this.mHeight * 0.5f;
	}
}
