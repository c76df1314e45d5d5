/*
 * Stand-in for the StartApp ad SDK, which no registry serves: only the members the app calls.
 * It shows no ad and reaches no network.
 */
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.startapp.android.publish.splash.SplashConfig;

public class StartAppAd {

	public enum AdMode { OFFERWALL }

	public StartAppAd(Context context) {
	}

	public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config) {
	}

	public void loadAd(AdMode mode) {
	}

	public void onBackPressed() {
	}
}
