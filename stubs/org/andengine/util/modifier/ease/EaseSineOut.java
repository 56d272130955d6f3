// Stand-in for AndEngine's EaseSineOut (no GL, renders nothing).
package org.andengine.util.modifier.ease;

public class EaseSineOut implements IEaseFunction {
	private static EaseSineOut INSTANCE;

	private EaseSineOut() {
	}

	public static EaseSineOut getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new EaseSineOut();
		}
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		final float t = pSecondsElapsed / pDuration;
		return (float) Math.sin(t * Math.PI / 2);
	}
}
