// Stand-in for Google Mobile Ads' InitializationStatus (carries nothing).
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
