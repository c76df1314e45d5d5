package com.jalnerix.mirror.util;

import java.util.HashMap;
import java.util.Map;

/** What this app owns at the store. */
public class Inventory {

	private final Map<String, Purchase> mPurchases = new HashMap<>();

	/** The purchase of sku, or null when it is not owned. */
	public Purchase getPurchase(String sku) {
		return mPurchases.get(sku);
	}

	void addPurchase(Purchase purchase) {
		mPurchases.put(purchase.getSku(), purchase);
	}
}
