// Stand-in for AndEngine's SequenceEntityModifier (no GL, renders nothing).
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/** Runs its modifiers one after another; time left over when one ends goes to the next. */
public class SequenceEntityModifier extends EntityModifier {
	private final IEntityModifier[] mModifiers;
	private int mCurrentIndex;

	public SequenceEntityModifier(final IEntityModifier... pEntityModifiers) {
		this(null, pEntityModifiers);
	}

	public SequenceEntityModifier(final IEntityModifierListener pEntityModifierListener, final IEntityModifier... pEntityModifiers) {
		// An empty list is not rejected in this stub: its duration is 0 and the first update
		// finishes it at once, whereas AndEngine throws IllegalArgumentException for an empty
		// list.
		super(totalDuration(pEntityModifiers), pEntityModifierListener, null);
		this.mModifiers = pEntityModifiers;
	}

	private static float totalDuration(final IEntityModifier[] pModifiers) {
		float sum = 0;
		for (final IEntityModifier modifier : pModifiers) {
			if (modifier.getDuration() < 0) {
				return -1;
			}
			sum += modifier.getDuration();
		}
		return sum;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pEntity) {
		if (this.mFinished) {
			return 0;
		}
		if (!this.mStarted) {
			this.mStarted = true;
			this.onModifierStarted(pEntity);
		}
		float remaining = pSecondsElapsed;
		while (this.mCurrentIndex < this.mModifiers.length) {
			final IEntityModifier current = this.mModifiers[this.mCurrentIndex];
			remaining -= current.onUpdate(remaining, pEntity);
			if (!current.isFinished()) {
				break;
			}
			this.mCurrentIndex++;
			if (remaining <= 0 && this.mCurrentIndex < this.mModifiers.length) {
				break;
			}
		}
		final float used = pSecondsElapsed - Math.max(0, remaining);
		this.mSecondsElapsed += used;
		if (this.mCurrentIndex >= this.mModifiers.length) {
			this.mFinished = true;
			this.onModifierFinished(pEntity);
		}
		return used;
	}

	@Override
	public void reset() {
		super.reset();
		this.mCurrentIndex = 0;
		for (final IEntityModifier modifier : this.mModifiers) {
			modifier.reset();
		}
	}
}
