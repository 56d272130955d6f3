// Stand-in for AndEngine's TiledTextureRegion (no GL, renders nothing).
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

/** A list of tiles; the single-region getters answer for the first tile. */
public class TiledTextureRegion implements ITiledTextureRegion {
	protected final ITexture mTexture;
	protected final ITextureRegion[] mTextureRegions;

	public TiledTextureRegion(final ITexture pTexture, final ITextureRegion... pTextureRegions) {
		this.mTexture = pTexture;
		this.mTextureRegions = pTextureRegions;
	}

	@Override
	public float getTextureX() {
		// This always answers for tile 0, whereas AndEngine answers for its current tile index,
		// which cannot be changed here.
		return this.mTextureRegions[0].getTextureX();
	}

	@Override
	public float getTextureY() {
		return this.mTextureRegions[0].getTextureY();
	}

	@Override
	public float getWidth() {
		return this.mTextureRegions[0].getWidth();
	}

	@Override
	public float getHeight() {
		return this.mTextureRegions[0].getHeight();
	}

	@Override
	public float getScale() {
		return this.mTextureRegions[0].getScale();
	}

	@Override
	public boolean isRotated() {
		return this.mTextureRegions[0].isRotated();
	}

	@Override
	public ITexture getTexture() {
		return this.mTexture;
	}
}
