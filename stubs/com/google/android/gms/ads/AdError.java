// Stand-in for Google Mobile Ads' AdError (no network; ads here never fail).
package com.google.android.gms.ads;

/** An ad error; only passed to callbacks, which the stand-in never fails into. */
public class AdError {
}
