/*
 * Stand-in for the StartApp ad SDK's banner, which no registry serves: an empty view where the ad
 * would be. It shows no ad and reaches no network.
 */
package com.startapp.android.publish.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class Banner extends View {

	public Banner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
