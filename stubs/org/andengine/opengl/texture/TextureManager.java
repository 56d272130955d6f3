// Stand-in for AndEngine's TextureManager (no GL, renders nothing).
package org.andengine.opengl.texture;

import java.util.HashSet;

/** Only remembers which textures are loaded. */
public class TextureManager {
	private final HashSet<ITexture> mTexturesLoaded = new HashSet<ITexture>();

	public TextureManager() {
	}

	public boolean loadTexture(final ITexture pTexture) {
		return this.mTexturesLoaded.add(pTexture);
	}

	public boolean unloadTexture(final ITexture pTexture) {
		return this.mTexturesLoaded.remove(pTexture);
	}
}
