// Stand-in for AndEngine's TiledTextureRegion (no GL, renders nothing).
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

/** A list of tiles; the single-region getters answer for the current tile. */
public class TiledTextureRegion implements ITiledTextureRegion {
	protected final ITexture mTexture;
	protected final ITextureRegion[] mTextureRegions;
	protected int mCurrentTileIndex;

	public TiledTextureRegion(final ITexture pTexture, final ITextureRegion... pTextureRegions) {
		this.mTexture = pTexture;
		this.mTextureRegions = pTextureRegions;
	}

	/** Cuts the rectangle into pTileColumns x pTileRows tiles, row by row. */
	public static TiledTextureRegion create(final ITexture pTexture, final int pTextureX, final int pTextureY, final int pTextureWidth, final int pTextureHeight, final int pTileColumns, final int pTileRows) {
		final ITextureRegion[] regions = new ITextureRegion[pTileColumns * pTileRows];
		final int tileWidth = pTextureWidth / pTileColumns;
		final int tileHeight = pTextureHeight / pTileRows;
		for (int row = 0; row < pTileRows; row++) {
			for (int col = 0; col < pTileColumns; col++) {
				regions[row * pTileColumns + col] = new TextureRegion(pTexture, pTextureX + col * tileWidth, pTextureY + row * tileHeight, tileWidth, tileHeight);
			}
		}
		return new TiledTextureRegion(pTexture, regions);
	}

	@Override
	public int getCurrentTileIndex() {
		return this.mCurrentTileIndex;
	}

	@Override
	public void setCurrentTileIndex(final int pCurrentTileIndex) {
		this.mCurrentTileIndex = pCurrentTileIndex;
	}

	@Override
	public int getTileCount() {
		return this.mTextureRegions.length;
	}

	@Override
	public ITextureRegion getTextureRegion(final int pTileIndex) {
		return this.mTextureRegions[pTileIndex];
	}

	@Override
	public float getWidth(final int pTileIndex) {
		return this.mTextureRegions[pTileIndex].getWidth();
	}

	@Override
	public float getHeight(final int pTileIndex) {
		return this.mTextureRegions[pTileIndex].getHeight();
	}

	@Override
	public float getTextureX() {
		return this.mTextureRegions[this.mCurrentTileIndex].getTextureX();
	}

	@Override
	public float getTextureY() {
		return this.mTextureRegions[this.mCurrentTileIndex].getTextureY();
	}

	@Override
	public float getWidth() {
		return this.mTextureRegions[this.mCurrentTileIndex].getWidth();
	}

	@Override
	public float getHeight() {
		return this.mTextureRegions[this.mCurrentTileIndex].getHeight();
	}

	@Override
	public float getScale() {
		return this.mTextureRegions[this.mCurrentTileIndex].getScale();
	}

	@Override
	public boolean isRotated() {
		return this.mTextureRegions[this.mCurrentTileIndex].isRotated();
	}

	@Override
	public ITexture getTexture() {
		return this.mTexture;
	}

	@Override
	public TiledTextureRegion deepCopy() {
		final ITextureRegion[] copies = new ITextureRegion[this.mTextureRegions.length];
		for (int i = 0; i < copies.length; i++) {
			copies[i] = this.mTextureRegions[i].deepCopy();
		}
		return new TiledTextureRegion(this.mTexture, copies);
	}
}
