/*
 * Checks that a helper whose setup never ran answers both an inventory query and a purchase with a
 * failure and a null result. Both answers arrive only through posted listener calls.
 */
package com.jalnerix.mirror.util;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IabHelperTest {

	@Test
	public void queryAndPurchaseFailBeforeSetup() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// startSetup is not called, so both calls take the setup-not-done path.
		IabHelper helper = new IabHelper(activity, "key");
		List<String> results = new ArrayList<>();
		helper.queryInventoryAsync((result, inventory) -> {
			assertNull(inventory);
			results.add("query " + result.isFailure());
		});
		helper.launchPurchaseFlow(activity, "ads_free_version", 1, (result, purchase) -> {
			assertNull(purchase);
			results.add("purchase " + result.isFailure());
		}, "");
		// The listeners were posted rather than called, so neither has run yet.
		assertEquals(0, results.size());
		shadowOf(getMainLooper()).idle();
		// Idling the main looper runs them in posting order, query before purchase, each reporting
		// failure.
		assertEquals("[query true, purchase true]", results.toString());
	}
}
