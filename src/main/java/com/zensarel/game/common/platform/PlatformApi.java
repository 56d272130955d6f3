/*
 * Base for a platform ad integration: subclasses report their id and show interstitial or reward
 * ads. The base keeps two counters that never drop below zero and forwards results to one optional
 * callback. Each counter remembers the value last set, so reset can restore it.
 */
package com.zensarel.game.common.platform;

public abstract class PlatformApi
{
	private int initialCount, initialRemaining;
	private int count, remaining;
	private PlatformCallback callback;

	public interface PlatformCallback
	{
		void onResult(String id, boolean success);
	}

	public void onStart()
	{

	}

	public void onStop()
	{

	}

	public void onPause()
	{

	}

	public abstract String getId();

	public abstract boolean showInterstitial();

	public abstract boolean isRewardReady();

	public abstract boolean isInterstitialLoaded();

	public abstract boolean showInterstitial(boolean interactive);

	public abstract boolean showRewardIfReady(RewardCallback callback);

	protected void notifyFinished()
	{
		notifyCallback(false);
	}

	/**
	 * Does nothing when no callback is set; otherwise passes this platform's id along with the
	 * result.
	 */
	protected void notifyCallback(boolean result)
	{
		if (callback != null)
		{
			callback.onResult(getId(), result);
		}
	}

	public int getRemaining()
	{
		return remaining;
	}

	public int getCount()
	{
		return count;
	}

	/**
	 * Never goes below zero: a count already at 0 stays at 0.
	 */
	public void decrementCount()
	{
		count--;
		if (count < 0)
		{
			count = 0;
		}
	}

	public void decrementRemaining()
	{
		remaining--;
		if (remaining < 0)
		{
			remaining = 0;
		}
	}

	public void reset()
	{
		setCount(initialCount);
		setRemaining(initialRemaining);
	}

	/**
	 * Also records the value as the target that reset restores.
	 */
	public PlatformApi setRemaining(int remaining)
	{
		initialRemaining = remaining;
		this.remaining = remaining;
		return this;
	}

	public PlatformApi setCount(int count)
	{
		initialCount = count;
		this.count = count;
		return this;
	}

	public void setCallback(PlatformCallback callback)
	{
		this.callback = callback;
	}
}
