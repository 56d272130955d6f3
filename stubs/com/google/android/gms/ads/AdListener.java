// Stand-in for Google Mobile Ads' AdListener (banner events).
package com.google.android.gms.ads;

/** Banner events; AdView calls onAdLoaded once a load is done. */
public abstract class AdListener {
	public void onAdClosed() {
	}

	public void onAdFailedToLoad(LoadAdError adError) {
	}

	public void onAdLoaded() {
	}
}
