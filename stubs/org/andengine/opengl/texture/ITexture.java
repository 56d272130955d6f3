// Stand-in for AndEngine's ITexture (no GL, renders nothing).
package org.andengine.opengl.texture;

public interface ITexture {
	public int getWidth();

	public int getHeight();
}
