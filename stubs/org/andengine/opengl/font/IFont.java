// Stand-in for AndEngine's IFont (no GL, renders nothing).
package org.andengine.opengl.font;

public interface IFont {
	public float getLineHeight();

	/** Never throws: every char gets a letter. */
	public Letter getLetter(char pChar);
}
