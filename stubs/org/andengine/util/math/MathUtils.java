// Stand-in for AndEngine's MathUtils (no GL, renders nothing).
package org.andengine.util.math;

public final class MathUtils {
	private MathUtils() {
	}

	public static float radToDeg(final float pRad) {
		return (float) Math.toDegrees(pRad);
	}
}
