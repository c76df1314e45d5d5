/*
 * Stand-in for the app store's in-app billing service, which can't be had here: only the members
 * IabHelper calls. It says billing is supported, keeps what this app owns on the device, and answers
 * a buy as unpaid (the buyer cancels) unless a test's own call to setBuyerPays says the buyer pays.
 * It signs nothing.
 */
package com.android.vending.billing;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class BillingStore {

	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;

	private final SharedPreferences owned;
	private final SharedPreferences buyer;

	public BillingStore(Context context) {
		owned = context.getSharedPreferences("billing store owned", Context.MODE_PRIVATE);
		buyer = context.getSharedPreferences("billing store buyer", Context.MODE_PRIVATE);
	}

	/** For tests only: whether the buyer pays for what is bought from now on. */
	public void setBuyerPays(boolean pays) {
		buyer.edit().putBoolean("pays", pays).commit();
	}

	public int isBillingSupported() {
		return RESULT_OK;
	}

	/** The SKUs this app owns, each with the developer payload it was bought with. */
	public Map<String, ?> getPurchases() {
		return owned.getAll();
	}

	public int buy(String sku, String developerPayload) {
		if (!buyer.getBoolean("pays", false))
			return RESULT_USER_CANCELED;
		owned.edit().putString(sku, developerPayload).commit();
		return RESULT_OK;
	}
}
