// Stand-in for AndEngine's IFont (no GL, renders nothing).
package org.andengine.opengl.font;

import org.andengine.opengl.texture.ITexture;

public interface IFont {
	public ITexture getTexture();

	public float getLineHeight();

	/** Never throws: every char gets a letter. */
	public Letter getLetter(char pChar);

	public void load();

	public void unload();
}
