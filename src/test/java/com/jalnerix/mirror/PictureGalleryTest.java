/*
 * Starts PictureGallery under Robolectric with native graphics, so BitmapFactory decodes real JPEG
 * bytes. It then checks how many ImageViews end up in the pictures layout and which image each
 * shows.
 */
package com.jalnerix.mirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureGalleryTest {

	private static LinearLayout pictures() {
		// setupActivity runs onCreate and the lifecycle steps after it, so the layout is complete
		// when returned.
		return (LinearLayout) Robolectric.setupActivity(PictureGallery.class).findViewById(R.id.pictures);
	}

	@Test
	public void showsNothingWithoutPictures() {
		// Nothing has been saved to external storage, so no view is added.
		assertEquals(0, pictures().getChildCount());
	}

	@Test
	public void showsSavedPicturesNewestFirstAndAPlaceholderForBrokenOnes() throws Exception {
		File storage = Environment.getExternalStorageDirectory();
		// An empty file ends in .jpg but cannot be decoded. Its older time, 1000000 ms, puts it
		// second.
		File broken = new File(storage, "1000.jpg");
		assertTrue(broken.createNewFile());
		broken.setLastModified(1000000);
		File real = new File(storage, "2000.jpg");
		try (FileOutputStream out = new FileOutputStream(real)) {
			// An 8x8 bitmap compressed as JPEG gives a decodable file, which decodes to 2x2 at the
			// gallery's sample size of 4.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		real.setLastModified(2000000);
		// This file does not end in .jpg and is filtered out, so two views are expected, not
		// three.
		assertTrue(new File(storage, "notes.txt").createNewFile());

		LinearLayout pictures = pictures();
		int placeholder = android.R.drawable.ic_menu_report_image;
		assertEquals(2, pictures.getChildCount());
		// The newer, decodable file comes first with its own bitmap, while the empty file gets the
		// stock placeholder resource.
		assertNotEquals(placeholder, shadowOf(((ImageView) pictures.getChildAt(0)).getDrawable()).getCreatedFromResId());
		assertEquals(placeholder, shadowOf(((ImageView) pictures.getChildAt(1)).getDrawable()).getCreatedFromResId());
	}
}
