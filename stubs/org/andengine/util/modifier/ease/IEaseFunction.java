// Stand-in for AndEngine's IEaseFunction (no GL, renders nothing).
package org.andengine.util.modifier.ease;

public interface IEaseFunction {
	/** Eased fraction (0 at the start, 1 at the end) of pSecondsElapsed out of pDuration. */
	float getPercentage(float pSecondsElapsed, float pDuration);
}
