// Stand-in for Google Mobile Ads' LoadAdError (no network; loads here never fail).
package com.google.android.gms.ads;

/** A load error; only passed to callbacks, which the stand-in never fails into. */
public class LoadAdError extends AdError {
}
