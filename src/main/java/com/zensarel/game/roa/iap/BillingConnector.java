package com.zensarel.game.roa.iap;

import com.android.billingclient.api.BillingClient;
import com.zensarel.game.common.platform.AdController;
import com.zensarel.game.common.platform.PromoteListener;
import com.zensarel.game.roa.MainActivity;

/**
 * Coin-pack purchases through the billing client. A pack is granted (onStatusChanged with the
 * pack index) only when the client reports the purchase paid; otherwise onAppSelected gets the
 * failure message.
 */
public class BillingConnector implements AdController {

	private static final String[] PACK_PRODUCT_IDS = { "coin_pack_1", "coin_pack_2", "coin_pack_3", "coin_pack_4" };

	private static BillingConnector instance;

	private BillingClient client;

	public static void init(MainActivity activity) {
		instance = new BillingConnector();
		instance.client = new BillingClient(activity);
	}

	public static BillingConnector getInstance() {
		return instance;
	}

	@Override
	public void purchase(final int packIndex, final PromoteListener listener) {
		client.purchase(PACK_PRODUCT_IDS[packIndex], new BillingClient.PurchaseListener() {
			@Override
			public void onPurchaseResult(int responseCode, String message) {
				if (responseCode == BillingClient.OK) {
					listener.onStatusChanged(packIndex);
				} else {
					listener.onAppSelected(message);
				}
			}
		});
	}

	/**
	 * Nothing calls it: each purchase reports to the listener passed with it.
	 */
	@Override
	public void setStatusListener(int aType, PromoteListener aListener) {
	}

	@Override
	public void dispose() {
		client.endConnection();
	}
}
