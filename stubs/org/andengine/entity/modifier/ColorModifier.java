// Stand-in for AndEngine's ColorModifier (no GL, renders nothing).
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class ColorModifier extends EntityModifier {
	private final float mFromRed, mToRed, mFromGreen, mToGreen, mFromBlue, mToBlue;

	public ColorModifier(final float pDuration, final float pFromRed, final float pToRed, final float pFromGreen, final float pToGreen, final float pFromBlue, final float pToBlue) {
		super(pDuration, null, null);
		this.mFromRed = pFromRed;
		this.mToRed = pToRed;
		this.mFromGreen = pFromGreen;
		this.mToGreen = pToGreen;
		this.mFromBlue = pFromBlue;
		this.mToBlue = pToBlue;
	}

	@Override
	protected void onSetValues(final IEntity pEntity, final float pPercentage) {
		// The colour reaches an Entity through setColor(r, g, b), which that stub ignores, so on
		// an Entity only the start and end callbacks show; in AndEngine the colour changes.
		pEntity.setColor(span(this.mFromRed, this.mToRed, pPercentage), span(this.mFromGreen, this.mToGreen, pPercentage), span(this.mFromBlue, this.mToBlue, pPercentage));
	}
}
