/*
 * Stand-in for the StartApp ad SDK, which no registry serves: only the members the app calls.
 * It shows no ad and reaches no network.
 */
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {

	public static void init(Context context, String appId, boolean returnAds) {
	}
}
