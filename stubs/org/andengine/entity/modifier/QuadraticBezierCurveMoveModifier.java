// Stand-in for AndEngine's QuadraticBezierCurveMoveModifier (no GL, renders nothing).
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

/** Moves along the quadratic Bezier curve from (x1, y1) through control point (x2, y2) to (x3, y3). */
public class QuadraticBezierCurveMoveModifier extends EntityModifier {
	private final float mX1, mY1, mX2, mY2, mX3, mY3;

	public QuadraticBezierCurveMoveModifier(final float pDuration, final float pX1, final float pY1, final float pX2, final float pY2, final float pX3, final float pY3, final IEaseFunction pEaseFunction, final IEntityModifierListener pEntityModifierListener) {
		super(pDuration, pEntityModifierListener, pEaseFunction);
		this.mX1 = pX1;
		this.mY1 = pY1;
		this.mX2 = pX2;
		this.mY2 = pY2;
		this.mX3 = pX3;
		this.mY3 = pY3;
	}

	@Override
	protected void onSetValues(final IEntity pEntity, final float pPercentage) {
		final float u = 1 - pPercentage;
		final float a = u * u, b = 2 * u * pPercentage, c = pPercentage * pPercentage;
		pEntity.setPosition(a * this.mX1 + b * this.mX2 + c * this.mX3, a * this.mY1 + b * this.mY2 + c * this.mY3);
	}
}
