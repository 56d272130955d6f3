/*
 * Callback pair for rewarded ads; AdMobAdapter calls onAdClosed when the user earns the reward.
 */
package com.zensarel.game.common.platform;

public interface RewardCallback
{
	void onRewardEarned();
	void onAdClosed();
}
