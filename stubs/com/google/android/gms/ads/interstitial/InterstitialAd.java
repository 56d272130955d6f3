// Stand-in for Google Mobile Ads' InterstitialAd: every load succeeds; show() is over at once.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;

/** load reports onAdLoaded on the main looper; show reports shown, then dismissed. */
public class InterstitialAd {
	private FullScreenContentCallback fullScreenContentCallback;

	public static void load(Context context, String adUnitId, AdRequest adRequest, final InterstitialAdLoadCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onAdLoaded(new InterstitialAd());
			}
		});
	}

	public void setFullScreenContentCallback(FullScreenContentCallback callback) {
		this.fullScreenContentCallback = callback;
	}

	/** No ad is paid for, so the listener is not kept. */
	public void setOnPaidEventListener(OnPaidEventListener listener) {
	}

	public void show(Activity activity) {
		if (fullScreenContentCallback != null) {
			fullScreenContentCallback.onAdShowedFullScreenContent();
			fullScreenContentCallback.onAdDismissedFullScreenContent();
		}
	}
}
