// Stand-in for AndEngine's TextOptions (no GL, renders nothing).
package org.andengine.entity.text;

import org.andengine.util.HorizontalAlign;

public class TextOptions {
	protected final HorizontalAlign mHorizontalAlign;

	public TextOptions() {
		this(HorizontalAlign.LEFT);
	}

	public TextOptions(final HorizontalAlign pHorizontalAlign) {
		this.mHorizontalAlign = pHorizontalAlign;
	}

	public HorizontalAlign getHorizontalAlign() {
		return this.mHorizontalAlign;
	}
}
