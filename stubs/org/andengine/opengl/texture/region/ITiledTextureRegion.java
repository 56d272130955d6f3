// Stand-in for AndEngine's ITiledTextureRegion (no GL, renders nothing).
package org.andengine.opengl.texture.region;

public interface ITiledTextureRegion extends ITextureRegion {
}
