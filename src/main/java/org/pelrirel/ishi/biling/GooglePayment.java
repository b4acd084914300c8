package org.pelrirel.ishi.biling;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pelrirel.ishi.IshiGame;
import org.pelrirel.ishi.entity.ShopItem;
import org.pelrirel.ishi.util.DeviceIDUtil;
import org.pelrirel.ishi.util.IshiLogger;
import org.pelrirel.ishi.util.PreferencesUtil;

public class GooglePayment {

	// The helper object
	private IabHelper mHelper;

	private static final int RC_REQUEST = 10001; // arbitrary code, must be > 0

	private static final String TAG = GooglePayment.class
			.getSimpleName();
	
	private static final String KEY_PART_1 = "YOUR_BILLING_PUBLIC_KEY_PART_1";
	
	private static final String KEY_PART_2 = "YOUR_BILLING_PUBLIC_KEY_PART_2";
	
	private IshiGame game;

	// Listener that's called when we finish querying the items and subscriptions
	// we own
	private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inv) {
			if (inv != null) {
				log(inv.getAllOwnedSkus().toString());
				log("Query inventory finished.");

				// Have we been disposed of in the meantime? If so, quit.
				if (mHelper == null)
					return;

				// Is it a failure?
				if (result.isFailure()) {
					log("Failed to query inventory: " + result);
					return;
				}

				log("Query inventory was successful.");

				ShopItem[] items = ShopItem.values();
				String sku;
				Purchase purchase;

				for (int i = 0; i < items.length; ++i) {
					sku = items[i].sku();
					purchase = inv.getPurchase(sku);
					if (purchase != null && verifyDeveloperPayload(purchase)) {
						log("We have purchase. Consuming it.");
						mHelper.consumeAsync(inv.getPurchase(sku), mConsumeFinishedListener);
					}
				}

			}
		}
	};

	// Called when consumption is complete
	private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			log("Consumption finished. Purchase: " + purchase + ", result: "
					+ result);

			// if we were disposed of in the meantime, quit.
			if (mHelper == null)
				return;

			if (result.isSuccess()) {
				log("Consumption" + purchase);
				
				ShopItem item = ShopItem.getItem(purchase.getSku());
				
				PreferencesUtil.addCoins(item.quantity() + item.bonus());
				
				game.updateUI();
				
				trackIAP(item);
			} else {
				log("Error while consuming: " + result);
			}

			log("End consumption flow.");
		}
	};
	// Callback for when a purchase is finished
	private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			log("Purchase finished: " + result + ", purchase: " + purchase);

			// if we were disposed of in the meantime, quit.
			if (mHelper == null)
				return;

			if (result.isFailure()) {
				log("Error purchasing: " + result);
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				log("Error purchasing. Authenticity verification failed.");
				return;
			}

			log("Purchase successful.");

			mHelper.consumeAsync(purchase, mConsumeFinishedListener);
		}
	};

	private Activity activity;
	
	/**
	 * the constructor
	 * 
	 * @param _activity
	 *            - the current activity of the game
	 * @param _game
	 *            - the game
	 */
	public GooglePayment(Activity _activity, IshiGame _game) {
		activity = _activity;
		game = _game;
		mHelper = new IabHelper(_activity, KEY_PART_1+KEY_PART_2 );
		mHelper.enableDebugLogging(false);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (result.isFailure()) {
					log("Problem setting up in-app billing: " + result);
					return;
				}

				// Have we been disposed of in the meantime? If so, quit.
				if (mHelper == null)
					return;

				log("Setup successful. Querying inventory.");
				
				ShopItem[] items = ShopItem.values();
				List<String> skus = new ArrayList<String>();
				
				for (int i = 0; i < items.length; ++i){
					skus.add(items[i].sku());
				}
				
				mHelper.queryInventoryAsync(true, skus,mGotInventoryListener);
			}
		});
	}

	
	private void trackIAP(ShopItem item) {
		Map<String,Object> data = new HashMap<String,Object>();
		data.put("packageId", item.sku());
		data.put("price", item.price());
		
		data.put("amount", item.quantity() + item.bonus());
		
		game.trackEvent("iapPurchase", data);
		
	}
	/**
	 * starts the purchase
	 * 
	 * @param itemSKU
	 *            - package to buy
	 */
	public void purchase(String itemSKU) {
		if (mHelper == null)
			return;
		
		log("Launching purchase flow for " + itemSKU + ".");
		
		// the device id is used as payload and checked in verifyDeveloperPayload()
		String payload = DeviceIDUtil.getDeviceID(activity);
		mHelper.launchPurchaseFlow(activity, itemSKU, RC_REQUEST,
				mPurchaseFinishedListener, payload);
	}

	/**
	 * Passes an activity result to the billing helper.
	 * 
	 * @return true if the helper did not handle the result
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		log("onActivityResult(" + requestCode + "," + resultCode + "," + data);
		if (mHelper != null) {
			// Pass on the activity result to the helper for handling
			if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
				// not handled by the helper
				return true;

			} else {
				log("onActivityResult handled by IABUtil.");
			}
		}
		return false;
	}

	/**
	 * Verifies the developer payload of a purchase.
	 */
	private boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();

		String realPayload = DeviceIDUtil.getDeviceID(activity);
		
		return payload.equals(realPayload);
	}

	/**
	 * easy logging
	 */
	private void log(String message) {
		IshiLogger.log(TAG, message);
	}

	/**
	 * dispose the iab helper
	 */
	public void onDestroy() {
		log("Destroying helper.");
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
	}
}
