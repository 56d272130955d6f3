// Stand-in for AndEngine's FontManager (no GL, renders nothing).
package org.andengine.opengl.font;

/** Nothing is uploaded, so it keeps no fonts. */
public class FontManager {
}
