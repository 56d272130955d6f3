// Stand-in for Google Mobile Ads' OnPaidEventListener.
package com.google.android.gms.ads;

/** Never called by the stand-in: it serves no paid impressions. */
public interface OnPaidEventListener {
	void onPaidEvent(AdValue adValue);
}
