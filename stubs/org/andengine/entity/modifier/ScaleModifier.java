// Stand-in for AndEngine's ScaleModifier (no GL, renders nothing).
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

/** Sets both scales through setScale(scaleX, scaleY). */
public class ScaleModifier extends EntityModifier {
	private final float mFromScale, mToScale;

	public ScaleModifier(final float pDuration, final float pFromScale, final float pToScale) {
		this(pDuration, pFromScale, pToScale, null);
	}

	public ScaleModifier(final float pDuration, final float pFromScale, final float pToScale, final IEaseFunction pEaseFunction) {
		super(pDuration, null, pEaseFunction);
		this.mFromScale = pFromScale;
		this.mToScale = pToScale;
	}

	@Override
	protected void onSetValues(final IEntity pEntity, final float pPercentage) {
		final float scale = span(this.mFromScale, this.mToScale, pPercentage);
		pEntity.setScale(scale, scale);
	}
}
