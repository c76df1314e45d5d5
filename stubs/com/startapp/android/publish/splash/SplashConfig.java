/*
 * Stand-in for the StartApp ad SDK's splash settings, which no registry serves: only the members
 * the app calls; no splash is shown.
 */
package com.startapp.android.publish.splash;

public class SplashConfig {

	public enum Theme { SKY }

	public enum Orientation { PORTRAIT }

	public SplashConfig setTheme(Theme theme) {
		return this;
	}

	public SplashConfig setAppName(String appName) {
		return this;
	}

	public SplashConfig setLogo(int resourceId) {
		return this;
	}

	public SplashConfig setOrientation(Orientation orientation) {
		return this;
	}
}
