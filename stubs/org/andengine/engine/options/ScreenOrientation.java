// Stand-in for AndEngine's ScreenOrientation (no GL, renders nothing).
package org.andengine.engine.options;

public enum ScreenOrientation {
	LANDSCAPE_FIXED
}
