// Stand-in for AndEngine's ITextureRegion (no GL, renders nothing).
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public interface ITextureRegion {
	public float getTextureX();

	public float getTextureY();

	public float getWidth();

	public float getHeight();

	public float getScale();

	public boolean isRotated();

	public ITexture getTexture();
}
