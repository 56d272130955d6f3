// Stand-in for AndEngine's EaseBackIn (no GL, renders nothing).
package org.andengine.util.modifier.ease;

public class EaseBackIn implements IEaseFunction {
	private static EaseBackIn INSTANCE;

	private EaseBackIn() {
	}

	public static EaseBackIn getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new EaseBackIn();
		}
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		final float t = pSecondsElapsed / pDuration;
		final float s = 1.70158f;
		return t * t * ((s + 1) * t - s);
	}
}
