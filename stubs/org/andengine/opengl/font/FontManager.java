// Stand-in for AndEngine's FontManager (no GL, renders nothing).
package org.andengine.opengl.font;

import java.util.HashSet;

/** Only remembers which fonts are loaded. */
public class FontManager {
	private final HashSet<IFont> mFontsLoaded = new HashSet<IFont>();

	public FontManager() {
	}

	public void loadFont(final IFont pFont) {
		this.mFontsLoaded.add(pFont);
	}

	public void unloadFont(final IFont pFont) {
		this.mFontsLoaded.remove(pFont);
	}
}
