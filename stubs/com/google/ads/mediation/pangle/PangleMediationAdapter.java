// Stand-in for the Pangle mediation adapter's PangleMediationAdapter (no network, so nothing is sent).
package com.google.ads.mediation.pangle;

public class PangleMediationAdapter {
	public static void setGDPRConsent(int gdpr) {
	}

	public static void setPAConsent(int pa) {
	}
}
