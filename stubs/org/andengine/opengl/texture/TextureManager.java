// Stand-in for AndEngine's TextureManager (no GL, renders nothing).
package org.andengine.opengl.texture;

/** Nothing is uploaded, so it keeps no textures. */
public class TextureManager {
}
