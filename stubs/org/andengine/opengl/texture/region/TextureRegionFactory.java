// Stand-in for AndEngine's TextureRegionFactory (no GL, renders nothing).
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TextureRegionFactory {
	public static TextureRegion extractFromTexture(final ITexture pTexture, final int pTextureX, final int pTextureY, final int pWidth, final int pHeight) {
		return new TextureRegion(pTexture, pTextureX, pTextureY, pWidth, pHeight);
	}

	public static TextureRegion extractFromTexture(final ITexture pTexture, final int pTextureX, final int pTextureY, final int pWidth, final int pHeight, final boolean pRotated) {
		return new TextureRegion(pTexture, pTextureX, pTextureY, pWidth, pHeight, pRotated);
	}
}
