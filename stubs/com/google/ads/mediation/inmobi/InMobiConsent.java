// Stand-in for the InMobi mediation adapter's InMobiConsent (no network, so nothing is sent).
package com.google.ads.mediation.inmobi;

import org.json.JSONObject;

public class InMobiConsent {
	public static void updateGDPRConsent(JSONObject consentObject) {
	}
}
