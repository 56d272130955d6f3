// Stand-in for AndEngine's IModifier (no GL, renders nothing).
package org.andengine.util.modifier;

public interface IModifier<T> {
	void reset();

	boolean isFinished();

	boolean isAutoUnregisterWhenFinished();

	/** -1 for a modifier that never ends. */
	float getDuration();

	/** Returns the seconds it used of pSecondsElapsed. */
	float onUpdate(float pSecondsElapsed, T pItem);

	public static interface IModifierListener<T> {
		void onModifierStarted(IModifier<T> pModifier, T pItem);

		void onModifierFinished(IModifier<T> pModifier, T pItem);
	}
}
