// Stand-in for Google Mobile Ads' FullScreenContentCallback (interstitial and rewarded events).
package com.google.android.gms.ads;

/** show() calls onAdShowedFullScreenContent, then onAdDismissedFullScreenContent. */
public abstract class FullScreenContentCallback {
	public void onAdDismissedFullScreenContent() {
	}

	public void onAdFailedToShowFullScreenContent(AdError adError) {
	}

	public void onAdShowedFullScreenContent() {
	}
}
