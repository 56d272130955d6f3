// Stand-in for AndEngine's EaseBackOut (no GL, renders nothing).
package org.andengine.util.modifier.ease;

public class EaseBackOut implements IEaseFunction {
	private static EaseBackOut INSTANCE;

	private EaseBackOut() {
	}

	public static EaseBackOut getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new EaseBackOut();
		}
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		float t = pSecondsElapsed / pDuration;
		final float s = 1.70158f;
		t -= 1;
		return t * t * ((s + 1) * t + s) + 1;
	}
}
