// Stand-in for AndEngine's RectangularShapeCollisionChecker (no GL, renders nothing).
package org.andengine.util.algorithm.collision;

import org.andengine.entity.shape.RectangularShape;

public final class RectangularShapeCollisionChecker {
	private RectangularShapeCollisionChecker() {
	}

	/** Fills 8 floats: the corners (0,0), (w,0), (w,h), (0,h) in scene coordinates. */
	public static void fillVertices(final RectangularShape pShape, final float[] pVertices) {
		final float w = pShape.getWidth(), h = pShape.getHeight();
		pVertices[0] = 0;
		pVertices[1] = 0;
		pVertices[2] = w;
		pVertices[3] = 0;
		pVertices[4] = w;
		pVertices[5] = h;
		pVertices[6] = 0;
		pVertices[7] = h;
		pShape.getLocalToSceneTransformation().transform(pVertices);
	}

	/** Whether the axis-aligned bounds of two x,y vertex lists overlap. */
	public static boolean boundsOverlap(final float[] pVerticesA, final float[] pVerticesB) {
		final float[] a = bounds(pVerticesA), b = bounds(pVerticesB);
		return a[0] <= b[2] && b[0] <= a[2] && a[1] <= b[3] && b[1] <= a[3];
	}

	private static float[] bounds(final float[] pVertices) {
		final float[] r = { Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE };
		for (int i = 0; i + 1 < pVertices.length; i += 2) {
			r[0] = Math.min(r[0], pVertices[i]);
			r[1] = Math.min(r[1], pVertices[i + 1]);
			r[2] = Math.max(r[2], pVertices[i]);
			r[3] = Math.max(r[3], pVertices[i + 1]);
		}
		return r;
	}
}
