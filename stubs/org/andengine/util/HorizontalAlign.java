// Stand-in for AndEngine's HorizontalAlign (no GL, renders nothing).
package org.andengine.util;

public enum HorizontalAlign {
	CENTER
}
