// Stand-in for AppLovin's AppLovinPrivacySettings (no network, so nothing is sent).
package com.applovin.sdk;

public class AppLovinPrivacySettings {
	public static void setHasUserConsent(boolean hasUserConsent) {
	}

	public static void setDoNotSell(boolean doNotSell) {
	}
}
