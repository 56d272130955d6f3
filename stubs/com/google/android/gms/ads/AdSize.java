// Stand-in for Google Mobile Ads' AdSize.
package com.google.android.gms.ads;

/** A banner size; the stand-in's AdView does not read it (FULL_BANNER is 468x60 dp). */
public class AdSize {
	public static final AdSize FULL_BANNER = new AdSize();

	private AdSize() {
	}
}
