// Stand-in for AndEngine's ParallelEntityModifier (no GL, renders nothing).
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/** Runs its modifiers side by side; finishes when the last of them finishes. */
public class ParallelEntityModifier extends EntityModifier {
	private final IEntityModifier[] mModifiers;

	public ParallelEntityModifier(final IEntityModifier... pEntityModifiers) {
		this(null, pEntityModifiers);
	}

	public ParallelEntityModifier(final IEntityModifierListener pEntityModifierListener, final IEntityModifier... pEntityModifiers) {
		// An empty list is not rejected in this stub: its duration is 0 and the first update
		// finishes it at once, whereas AndEngine throws IllegalArgumentException for an empty
		// list.
		super(longestDuration(pEntityModifiers), pEntityModifierListener, null);
		this.mModifiers = pEntityModifiers;
	}

	private static float longestDuration(final IEntityModifier[] pModifiers) {
		float max = 0;
		for (final IEntityModifier modifier : pModifiers) {
			if (modifier.getDuration() < 0) {
				return -1;
			}
			max = Math.max(max, modifier.getDuration());
		}
		return max;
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
		float used = 0;
		boolean allFinished = true;
		for (final IEntityModifier modifier : this.mModifiers) {
			if (!modifier.isFinished()) {
				used = Math.max(used, modifier.onUpdate(pSecondsElapsed, pEntity));
			}
			allFinished &= modifier.isFinished();
		}
		this.mSecondsElapsed += used;
		if (allFinished) {
			this.mFinished = true;
			this.onModifierFinished(pEntity);
		}
		return used;
	}

	@Override
	public void reset() {
		super.reset();
		for (final IEntityModifier modifier : this.mModifiers) {
			modifier.reset();
		}
	}
}
