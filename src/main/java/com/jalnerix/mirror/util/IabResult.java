package com.jalnerix.mirror.util;

import com.android.vending.billing.BillingStore;

/** The outcome of a billing operation: the store's response code and a message. */
public class IabResult {

	private final int mResponse;
	private final String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public boolean isSuccess() {
		return mResponse == BillingStore.RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return mMessage + " (response: " + mResponse + ")";
	}
}
