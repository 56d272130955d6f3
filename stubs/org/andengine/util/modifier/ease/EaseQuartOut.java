// Stand-in for AndEngine's EaseQuartOut (no GL, renders nothing).
package org.andengine.util.modifier.ease;

public class EaseQuartOut implements IEaseFunction {
	private static EaseQuartOut INSTANCE;

	private EaseQuartOut() {
	}

	public static EaseQuartOut getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new EaseQuartOut();
		}
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		float t = pSecondsElapsed / pDuration;
		t -= 1;
		return 1 - t * t * t * t;
	}
}
