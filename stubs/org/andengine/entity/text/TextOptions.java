// Stand-in for AndEngine's TextOptions (no GL, renders nothing).
package org.andengine.entity.text;

import org.andengine.util.HorizontalAlign;

/** Nothing is drawn, so the alignment is not kept. */
public class TextOptions {
	public TextOptions(final HorizontalAlign pHorizontalAlign) {
	}
}
