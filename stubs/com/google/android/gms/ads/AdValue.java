// Stand-in for Google Mobile Ads' AdValue (the value of a paid impression).
package com.google.android.gms.ads;

/** The stand-in serves no paid impressions, so none is ever made; only the read members exist. */
public class AdValue {
	private AdValue() {
	}

	public String getCurrencyCode() {
		return null;
	}

	public long getValueMicros() {
		return 0;
	}

	public int getPrecisionType() {
		return 0;
	}
}
