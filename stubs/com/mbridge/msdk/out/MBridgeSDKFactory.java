// Stand-in for Mintegral's MBridgeSDKFactory and its SDK object (no network, so nothing is sent).
package com.mbridge.msdk.out;

import android.content.Context;

public class MBridgeSDKFactory {
	private static final MBridgeSDK SDK = new MBridgeSDK();

	public static MBridgeSDK getMBridgeSDK() {
		return SDK;
	}

	/** The SDK object; only the privacy calls the game makes. */
	public static class MBridgeSDK {
		public void setConsentStatus(Context context, int status) {
		}

		public void setDoNotTrackStatus(Context context, boolean doNotTrack) {
		}
	}
}
