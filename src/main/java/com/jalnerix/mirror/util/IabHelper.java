/*
 * Wraps a BillingStore behind three calls that report through listeners. startSetup checks billing
 * support and keeps the store only on success. queryInventoryAsync and launchPurchaseFlow use that
 * kept store, or answer with a setup-not-done result when there is none. Each call does its store
 * work at once on the calling thread and posts only the listener call to the main looper. A caller
 * on the main thread therefore always sees its listener run after the call returns.
 */
package com.jalnerix.mirror.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.BillingStore;

import java.util.Map;

/**
 * In-app billing helper: sets up the store's billing service, asks it what this app owns and
 * buys items through it. Each listener is called later, on the main thread.
 */
public class IabHelper {

	/**
	 * It differs from RESULT_OK, which is 0, so isSuccess is false and isFailure is true for this
	 * result.
	 */
	static final int SETUP_NOT_DONE = -1;

	private final Context mContext;
	/**
	 * Bound to the main looper, so every listener runs on the main thread whichever thread made
	 * the call.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private BillingStore mService;
	private boolean mDebugLog = false;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	/** The store signs nothing here, so the public key verifies no signature. */
	public IabHelper(Context context, String base64PublicKey) {
		// Keeping the application context rather than the caller's activity lets the helper
		// outlive that activity.
		mContext = context.getApplicationContext();
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		BillingStore service = new BillingStore(mContext);
		int response = service.isBillingSupported();
		logDebug("Billing supported: response " + response);
		final IabResult result = new IabResult(response,
				response == BillingStore.RESULT_OK ? "Setup successful." : "Billing unavailable.");
		// On failure mService keeps its earlier value, null if setup never succeeded, so later
		// calls fail with setup-not-done.
		if (result.isSuccess())
			mService = service;
		mHandler.post(() -> listener.onIabSetupFinished(result));
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		if (mService == null) {
			mHandler.post(() -> listener.onQueryInventoryFinished(setupNotDone(), null));
			return;
		}
		final Inventory inventory = new Inventory();
		// Each key is an owned SKU and each value is its payload. The cast assumes String values,
		// which is what BillingStore.buy stores.
		for (Map.Entry<String, ?> owned : mService.getPurchases().entrySet())
			inventory.addPurchase(new Purchase(owned.getKey(), (String) owned.getValue()));
		mHandler.post(() -> listener.onQueryInventoryFinished(
				new IabResult(BillingStore.RESULT_OK, "Inventory refreshed."), inventory));
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
								   final OnIabPurchaseFinishedListener listener, String payload) {
		if (mService == null) {
			mHandler.post(() -> listener.onIabPurchaseFinished(setupNotDone(), null));
			return;
		}
		logDebug("Buying " + sku + ", request " + requestCode);
		int response = mService.buy(sku, payload);
		// A response of 0 maps to "Success.", 1 maps to "User canceled.", and any other code maps
		// to "Purchase failed.".
		final IabResult result = new IabResult(response, response == BillingStore.RESULT_OK ? "Success."
				: response == BillingStore.RESULT_USER_CANCELED ? "User canceled." : "Purchase failed.");
		// The purchase is built from the sku and payload passed in, not read back from the store.
		final Purchase purchase = result.isSuccess() ? new Purchase(sku, payload) : null;
		mHandler.post(() -> listener.onIabPurchaseFinished(result, purchase));
	}

	private static IabResult setupNotDone() {
		return new IabResult(SETUP_NOT_DONE, "Billing setup is not done.");
	}

	private void logDebug(String message) {
		// Messages are dropped unless enableDebugLogging(true) was called.
		if (mDebugLog)
			Log.d("IabHelper", message);
	}
}
