/*
 * Stand-in for the in-app billing helper: there is no store, so it answers unpaid. Setup
 * succeeds, the inventory is empty and every purchase flow ends at once in a failure result
 * ("billing unavailable: stand-in"); it launches no billing activity, but like the real helper
 * handleActivityResult takes (true) only results with the last purchase flow's request code.
 * Listeners are called at once, on the caller's thread.
 *
 * Only test code may make it paid: a test in this package (under src/test) sets the hook
 * IabHelper.store to a Store that returns a Purchase; the purchase flow then succeeds with that
 * purchase and consuming it succeeds. Nothing in the game's code or in stubs/ sets it.
 */
package org.pelrirel.ishi.biling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

public class IabHelper {

	private static final String TAG = IabHelper.class.getSimpleName();

	/** Test hook: answers a purchase flow with the bought purchase, or null (unpaid). */
	interface Store {
		Purchase purchase(String sku, String developerPayload);
	}

	/** Set by tests only; null means unpaid. */
	static Store store;

	private boolean debugLogging;
	private int purchaseRequestCode = -1;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context context, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
		debugLogging = enable;
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(true, "setup successful (stand-in)"));
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
			QueryInventoryFinishedListener listener) {
		listener.onQueryInventoryFinished(new IabResult(true, "inventory queried (stand-in, nothing owned)"), new Inventory());
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String developerPayload) {
		purchaseRequestCode = requestCode;
		Store answer = store;
		Purchase purchase = answer == null ? null : answer.purchase(sku, developerPayload);
		log("purchase flow for " + sku + ": " + purchase);
		if (purchase == null) {
			listener.onIabPurchaseFinished(new IabResult(false, "billing unavailable: stand-in"), null);
		} else {
			listener.onIabPurchaseFinished(new IabResult(true, "purchase successful"), purchase);
		}
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		listener.onConsumeFinished(purchase, new IabResult(true, "consumed " + purchase.getSku()));
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return requestCode == purchaseRequestCode;
	}

	public void dispose() {
		Log.i(TAG, "disposed");
	}

	private void log(String message) {
		if (debugLogging) {
			Log.d(TAG, message);
		}
	}
}
