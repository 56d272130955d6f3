// Stand-in for AndEngine's TextureRegion (no GL, renders nothing).
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

/** A rectangle on a texture; width and height are those given (scale 1). */
public class TextureRegion implements ITextureRegion {
	protected final ITexture mTexture;
	protected final float mTextureX;
	protected final float mTextureY;
	protected final float mTextureWidth;
	protected final float mTextureHeight;
	protected final boolean mRotated;

	public TextureRegion(final ITexture pTexture, final float pTextureX, final float pTextureY, final float pTextureWidth, final float pTextureHeight) {
		this(pTexture, pTextureX, pTextureY, pTextureWidth, pTextureHeight, false);
	}

	public TextureRegion(final ITexture pTexture, final float pTextureX, final float pTextureY, final float pTextureWidth, final float pTextureHeight, final boolean pRotated) {
		this.mTexture = pTexture;
		this.mTextureX = pTextureX;
		this.mTextureY = pTextureY;
		this.mTextureWidth = pTextureWidth;
		this.mTextureHeight = pTextureHeight;
		this.mRotated = pRotated;
	}

	@Override
	public float getTextureX() {
		return this.mTextureX;
	}

	@Override
	public float getTextureY() {
		return this.mTextureY;
	}

	@Override
	public float getWidth() {
		// The width is returned as given even when the region is rotated, and getHeight likewise
		// ignores rotation. AndEngine swaps width and height for a rotated region.
		return this.mTextureWidth;
	}

	@Override
	public float getHeight() {
		return this.mTextureHeight;
	}

	@Override
	public float getScale() {
		return 1;
	}

	@Override
	public boolean isRotated() {
		return this.mRotated;
	}

	@Override
	public ITexture getTexture() {
		return this.mTexture;
	}
}
