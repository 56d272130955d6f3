// Stand-in for AndEngine's TextureOptions (no GL, renders nothing).
package org.andengine.opengl.texture;

/** Filtering and alpha modes only matter to GL, so the options are plain tokens. */
public class TextureOptions {
	public static final TextureOptions NEAREST = new TextureOptions();
	public static final TextureOptions BILINEAR = new TextureOptions();
	public static final TextureOptions NEAREST_PREMULTIPLYALPHA = new TextureOptions();
	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions();
	public static final TextureOptions DEFAULT = NEAREST;

	private TextureOptions() {
	}
}
