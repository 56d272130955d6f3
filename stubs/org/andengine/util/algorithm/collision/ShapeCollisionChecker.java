// Stand-in for AndEngine's ShapeCollisionChecker (no GL, renders nothing).
package org.andengine.util.algorithm.collision;

public final class ShapeCollisionChecker {
	private ShapeCollisionChecker() {
	}

	/**
	 * Whether two polygons (x,y pairs, pVertexCount points each) overlap: an edge of one crosses an
	 * edge of the other, or one lies inside the other.
	 */
	public static boolean checkCollision(final float[] pVerticesA, final int pVertexCountA, final float[] pVerticesB, final int pVertexCountB) {
		for (int i = 0; i < pVertexCountA; i++) {
			final int i2 = (i + 1) % pVertexCountA;
			for (int j = 0; j < pVertexCountB; j++) {
				final int j2 = (j + 1) % pVertexCountB;
				if (segmentsIntersect(pVerticesA[2 * i], pVerticesA[2 * i + 1], pVerticesA[2 * i2], pVerticesA[2 * i2 + 1],
						pVerticesB[2 * j], pVerticesB[2 * j + 1], pVerticesB[2 * j2], pVerticesB[2 * j2 + 1])) {
					return true;
				}
			}
		}
		return (pVertexCountA > 0 && contains(pVerticesB, pVertexCountB, pVerticesA[0], pVerticesA[1]))
				|| (pVertexCountB > 0 && contains(pVerticesA, pVertexCountA, pVerticesB[0], pVerticesB[1]));
	}

	/** Even-odd rule. */
	public static boolean contains(final float[] pVertices, final int pVertexCount, final float pX, final float pY) {
		boolean inside = false;
		for (int i = 0, j = pVertexCount - 1; i < pVertexCount; j = i++) {
			final float xi = pVertices[2 * i], yi = pVertices[2 * i + 1], xj = pVertices[2 * j], yj = pVertices[2 * j + 1];
			if ((yi > pY) != (yj > pY) && pX < (xj - xi) * (pY - yi) / (yj - yi) + xi) {
				inside = !inside;
			}
		}
		return inside;
	}

	private static boolean segmentsIntersect(final float x1, final float y1, final float x2, final float y2, final float x3, final float y3, final float x4, final float y4) {
		final int d1 = orientation(x3, y3, x4, y4, x1, y1), d2 = orientation(x3, y3, x4, y4, x2, y2);
		final int d3 = orientation(x1, y1, x2, y2, x3, y3), d4 = orientation(x1, y1, x2, y2, x4, y4);
		if (d1 * d2 < 0 && d3 * d4 < 0) {
			return true;
		}
		return (d1 == 0 && onSegment(x3, y3, x4, y4, x1, y1)) || (d2 == 0 && onSegment(x3, y3, x4, y4, x2, y2))
				|| (d3 == 0 && onSegment(x1, y1, x2, y2, x3, y3)) || (d4 == 0 && onSegment(x1, y1, x2, y2, x4, y4));
	}

	private static int orientation(final float ax, final float ay, final float bx, final float by, final float px, final float py) {
		final float cross = (bx - ax) * (py - ay) - (by - ay) * (px - ax);
		return cross > 0 ? 1 : cross < 0 ? -1 : 0;
	}

	private static boolean onSegment(final float ax, final float ay, final float bx, final float by, final float px, final float py) {
		return Math.min(ax, bx) <= px && px <= Math.max(ax, bx) && Math.min(ay, by) <= py && py <= Math.max(ay, by);
	}
}
