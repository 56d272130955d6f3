// Stand-in for Vungle's VunglePrivacySettings (no network, so nothing is sent).
package com.vungle.ads;

public class VunglePrivacySettings {
	public static void setGDPRStatus(boolean optIn, String consentMessageVersion) {
	}

	public static void setCCPAStatus(boolean optIn) {
	}
}
