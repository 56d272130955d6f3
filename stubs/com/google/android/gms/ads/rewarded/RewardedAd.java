// Stand-in for Google Mobile Ads' RewardedAd: every load succeeds; show() is over at once.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/**
 * load reports onAdLoaded on the main looper; show reports shown, the earned reward, then
 * dismissed.
 */
public class RewardedAd {
	private FullScreenContentCallback fullScreenContentCallback;

	public static void load(Context context, String adUnitId, AdRequest adRequest, final RewardedAdLoadCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onAdLoaded(new RewardedAd());
			}
		});
	}

	public void setFullScreenContentCallback(FullScreenContentCallback callback) {
		this.fullScreenContentCallback = callback;
	}

	/** No ad is paid for, so the listener is not kept. */
	public void setOnPaidEventListener(OnPaidEventListener listener) {
	}

	public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
		if (fullScreenContentCallback != null) {
			fullScreenContentCallback.onAdShowedFullScreenContent();
		}
		rewardListener.onUserEarnedReward(new RewardItem());
		if (fullScreenContentCallback != null) {
			fullScreenContentCallback.onAdDismissedFullScreenContent();
		}
	}
}
