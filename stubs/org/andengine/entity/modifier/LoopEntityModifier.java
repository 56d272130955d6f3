// Stand-in for AndEngine's LoopEntityModifier (no GL, renders nothing).
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/** Runs its modifier pLoopCount times (-1: forever), resetting it between rounds. */
public class LoopEntityModifier extends EntityModifier {
	public static final int LOOP_CONTINUOUS = -1;

	private final IEntityModifier mModifier;
	private final int mLoopCount;
	private int mLoop;

	public LoopEntityModifier(final IEntityModifier pEntityModifier) {
		this(pEntityModifier, LOOP_CONTINUOUS);
	}

	public LoopEntityModifier(final IEntityModifier pEntityModifier, final int pLoopCount) {
		// No listener is passed and the stub offers no constructor that takes one, so nothing is
		// told when a loop or the whole run starts or ends, unlike AndEngine, which accepts
		// modifier and per-loop listeners.
		super(pLoopCount < 0 || pEntityModifier.getDuration() < 0 ? -1 : pEntityModifier.getDuration() * pLoopCount, null, null);
		this.mModifier = pEntityModifier;
		this.mLoopCount = pLoopCount;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pEntity) {
		if (this.mFinished) {
			return 0;
		}
		if (!this.mStarted) {
			this.mStarted = true;
			this.onModifierStarted(pEntity);
			if (this.mLoopCount == 0) {
				this.mFinished = true;
				this.onModifierFinished(pEntity);
				return 0;
			}
		}
		float remaining = pSecondsElapsed;
		while (true) {
			final float used = this.mModifier.onUpdate(remaining, pEntity);
			remaining -= used;
			if (!this.mModifier.isFinished()) {
				break;
			}
			this.mLoop++;
			if (this.mLoopCount >= 0 && this.mLoop >= this.mLoopCount) {
				this.mFinished = true;
				break;
			}
			this.mModifier.reset();
			if (remaining <= 0 || used <= 0) {
				break;
			}
		}
		final float used = pSecondsElapsed - Math.max(0, remaining);
		this.mSecondsElapsed += used;
		if (this.mFinished) {
			this.onModifierFinished(pEntity);
		}
		return used;
	}

	@Override
	public void reset() {
		super.reset();
		this.mLoop = 0;
		this.mModifier.reset();
	}
}
