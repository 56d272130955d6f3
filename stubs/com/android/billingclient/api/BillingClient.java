// Stand-in for the Google Play Billing client, reduced to the one call the game makes. No store is
// reachable here, so every purchase answers unpaid; only a test's own call to setTestPaid(true)
// makes it pay.
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** purchase reports its result on the main looper. */
public class BillingClient {
	public static final int OK = 0;
	public static final int BILLING_UNAVAILABLE = 3;

	public interface PurchaseListener {
		void onPurchaseResult(int responseCode, String message);
	}

	private static boolean testPaid;

	/** Test hook: the game never calls it. */
	public static void setTestPaid(boolean paid) {
		testPaid = paid;
	}

	public BillingClient(Context context) {
	}

	public void purchase(String productId, final PurchaseListener listener) {
		final boolean paid = testPaid;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (paid) {
					listener.onPurchaseResult(OK, null);
				} else {
					listener.onPurchaseResult(BILLING_UNAVAILABLE, "Purchase failed: the store is not available.");
				}
			}
		});
	}

	public void endConnection() {
	}
}
