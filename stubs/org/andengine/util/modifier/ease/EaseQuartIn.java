// Stand-in for AndEngine's EaseQuartIn (no GL, renders nothing).
package org.andengine.util.modifier.ease;

public class EaseQuartIn implements IEaseFunction {
	private static EaseQuartIn INSTANCE;

	private EaseQuartIn() {
	}

	public static EaseQuartIn getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new EaseQuartIn();
		}
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		final float t = pSecondsElapsed / pDuration;
		return t * t * t * t;
	}
}
