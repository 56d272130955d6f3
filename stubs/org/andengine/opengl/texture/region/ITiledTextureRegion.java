// Stand-in for AndEngine's ITiledTextureRegion (no GL, renders nothing).
package org.andengine.opengl.texture.region;

public interface ITiledTextureRegion extends ITextureRegion {
	public int getCurrentTileIndex();

	public void setCurrentTileIndex(int pCurrentTileIndex);

	public int getTileCount();

	public ITextureRegion getTextureRegion(int pTileIndex);

	public float getWidth(int pTileIndex);

	public float getHeight(int pTileIndex);
}
