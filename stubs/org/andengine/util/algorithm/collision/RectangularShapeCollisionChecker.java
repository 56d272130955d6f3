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
}
