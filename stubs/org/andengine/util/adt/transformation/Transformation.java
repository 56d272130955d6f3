// Stand-in for AndEngine's Transformation (no GL, renders nothing): a 2D affine matrix,
// x' = a*x + c*y + tx, y' = b*x + d*y + ty.
package org.andengine.util.adt.transformation;

public class Transformation {
	private float a = 1, b = 0, c = 0, d = 1, tx = 0, ty = 0;

	public Transformation setToIdentity() {
		a = 1; b = 0; c = 0; d = 1; tx = 0; ty = 0;
		return this;
	}

	public Transformation setTo(final Transformation t) {
		a = t.a; b = t.b; c = t.c; d = t.d; tx = t.tx; ty = t.ty;
		return this;
	}

	/** Applies (a2 b2 c2 d2 tx2 ty2) after this transformation. */
	private Transformation post(final float a2, final float b2, final float c2, final float d2, final float tx2, final float ty2) {
		final float na = a2 * a + c2 * b, nb = b2 * a + d2 * b;
		final float nc = a2 * c + c2 * d, nd = b2 * c + d2 * d;
		final float ntx = a2 * tx + c2 * ty + tx2, nty = b2 * tx + d2 * ty + ty2;
		a = na; b = nb; c = nc; d = nd; tx = ntx; ty = nty;
		return this;
	}

	public Transformation postTranslate(final float pX, final float pY) {
		tx += pX;
		ty += pY;
		return this;
	}

	public Transformation postScale(final float pScaleX, final float pScaleY) {
		return post(pScaleX, 0, 0, pScaleY, 0, 0);
	}

	/** Degrees; with y pointing down a positive angle turns clockwise on screen. */
	public Transformation postRotate(final float pDegrees) {
		final double rad = Math.toRadians(pDegrees);
		final float sin = (float) Math.sin(rad), cos = (float) Math.cos(rad);
		return post(cos, sin, -sin, cos, 0, 0);
	}

	public Transformation postConcat(final Transformation t) {
		return post(t.a, t.b, t.c, t.d, t.tx, t.ty);
	}

	/** A non-invertible matrix (zero scale) yields non-finite values. */
	public Transformation invert() {
		final float det = a * d - b * c;
		final float na = d / det, nb = -b / det, nc = -c / det, nd = a / det;
		final float ntx = -(na * tx + nc * ty), nty = -(nb * tx + nd * ty);
		a = na; b = nb; c = nc; d = nd; tx = ntx; ty = nty;
		return this;
	}

	/** Transforms consecutive x,y pairs in place. */
	public void transform(final float[] pVertices) {
		for (int i = 0; i + 1 < pVertices.length; i += 2) {
			final float x = pVertices[i], y = pVertices[i + 1];
			pVertices[i] = a * x + c * y + tx;
			pVertices[i + 1] = b * x + d * y + ty;
		}
	}
}
