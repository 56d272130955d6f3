// Stand-in for AndEngine's TexturePack (no GL, renders nothing).
package org.andengine.util.texturepack;

public class TexturePack {
	private final TexturePackTextureRegionLibrary mTexturePackTextureRegionLibrary;

	public TexturePack(final TexturePackTextureRegionLibrary pTexturePackTextureRegionLibrary) {
		this.mTexturePackTextureRegionLibrary = pTexturePackTextureRegionLibrary;
	}

	/** Nothing is uploaded, so there is nothing to load. */
	public void loadTexture() {
	}

	public TexturePackTextureRegionLibrary getTexturePackTextureRegionLibrary() {
		return this.mTexturePackTextureRegionLibrary;
	}
}
