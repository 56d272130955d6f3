// Stand-in for AndEngine's TextureOptions (no GL, renders nothing).
package org.andengine.opengl.texture;

/** Filtering only matters to GL, so the options are plain tokens. */
public class TextureOptions {
	public static final TextureOptions NEAREST = new TextureOptions();
	public static final TextureOptions BILINEAR = new TextureOptions();
	public static final TextureOptions DEFAULT = NEAREST;

	private TextureOptions() {
	}
}
