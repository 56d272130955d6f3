// Stand-in for AndEngine's TexturePackTextureRegionLibrary (no GL, renders nothing).
package org.andengine.util.texturepack;

import java.util.HashMap;

/** The regions of a texture pack by id and by source image name. */
public class TexturePackTextureRegionLibrary {
	private final HashMap<Integer, TexturePackTextureRegion> mIDMapping;
	private final HashMap<String, TexturePackTextureRegion> mSourceMapping;

	public TexturePackTextureRegionLibrary(final int pInitialCapacity) {
		this.mIDMapping = new HashMap<Integer, TexturePackTextureRegion>(pInitialCapacity);
		this.mSourceMapping = new HashMap<String, TexturePackTextureRegion>(pInitialCapacity);
	}

	public void put(final TexturePackTextureRegion pTexturePackTextureRegion) {
		this.mIDMapping.put(pTexturePackTextureRegion.getID(), pTexturePackTextureRegion);
		this.mSourceMapping.put(pTexturePackTextureRegion.getSource(), pTexturePackTextureRegion);
	}

	public TexturePackTextureRegion get(final int pID) {
		return this.mIDMapping.get(pID);
	}

	public TexturePackTextureRegion get(final String pSource) {
		return this.mSourceMapping.get(pSource);
	}
}
