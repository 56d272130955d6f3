// Stand-in for AndEngine's EntityModifier (no GL, renders nothing).
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.EaseLinear;
import org.andengine.util.modifier.ease.IEaseFunction;

/**
 * Runs for its duration: on the first update it applies its start values and tells the listeners
 * it started; each update applies the eased values; at the end it applies the end values and tells
 * the listeners it finished. Subclasses apply values in onSetValues; the composite modifiers
 * replace onUpdate.
 */
public abstract class EntityModifier implements IEntityModifier {
	protected final float mDuration;
	protected final IEaseFunction mEaseFunction;
	protected float mSecondsElapsed;
	protected boolean mStarted;
	protected boolean mFinished;
	private final IEntityModifierListener mModifierListener;

	protected EntityModifier(final float pDuration, final IEntityModifierListener pEntityModifierListener, final IEaseFunction pEaseFunction) {
		this.mDuration = pDuration;
		this.mEaseFunction = pEaseFunction == null ? EaseLinear.getInstance() : pEaseFunction;
		this.mModifierListener = pEntityModifierListener;
	}

	/** pPercentage is the eased fraction of the duration (0 at the start, 1 at the end). */
	protected void onSetValues(final IEntity pEntity, final float pPercentage) {
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pEntity) {
		if (this.mFinished) {
			return 0;
		}
		if (!this.mStarted) {
			this.mStarted = true;
			this.onSetValues(pEntity, 0);
			this.onModifierStarted(pEntity);
		}
		final float used;
		if (this.mSecondsElapsed + pSecondsElapsed >= this.mDuration) {
			used = Math.max(0, this.mDuration - this.mSecondsElapsed);
			this.mSecondsElapsed = this.mDuration;
			this.mFinished = true;
			this.onSetValues(pEntity, 1);
			this.onModifierFinished(pEntity);
		} else {
			used = pSecondsElapsed;
			this.mSecondsElapsed += pSecondsElapsed;
			this.onSetValues(pEntity, this.mEaseFunction.getPercentage(this.mSecondsElapsed, this.mDuration));
		}
		return used;
	}

	protected void onModifierStarted(final IEntity pEntity) {
		if (this.mModifierListener != null) {
			this.mModifierListener.onModifierStarted(this, pEntity);
		}
	}

	protected void onModifierFinished(final IEntity pEntity) {
		if (this.mModifierListener != null) {
			this.mModifierListener.onModifierFinished(this, pEntity);
		}
	}

	@Override
	public void reset() {
		this.mSecondsElapsed = 0;
		this.mStarted = false;
		this.mFinished = false;
	}

	@Override
	public boolean isFinished() {
		return this.mFinished;
	}

	@Override
	public boolean isAutoUnregisterWhenFinished() {
		return true;
	}

	@Override
	public float getDuration() {
		return this.mDuration;
	}

	protected static float span(final float pFrom, final float pTo, final float pPercentage) {
		return pFrom + (pTo - pFrom) * pPercentage;
	}
}
