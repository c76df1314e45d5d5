/*
 * Lists the .jpg files directly inside external storage, newest modification time first, and adds
 * one ImageView per file to the pictures layout. Each file is decoded at reduced size, or shown as
 * a stock placeholder when decoding fails.
 */
package com.jalnerix.mirror;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.util.Arrays;

/*
 * Shows the pictures that CamerDefault saved in the external storage directory, newest first.
 */
public class PictureGallery extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_gallery);
		LinearLayout pictures = (LinearLayout) findViewById(R.id.pictures);

		File[] files = Environment.getExternalStorageDirectory().listFiles(
				(dir, name) -> name.endsWith(".jpg"));
		// listFiles returns null when the directory cannot be listed, and the layout then stays
		// empty.
		if (files == null)
			return;
		// Comparing b before a sorts in descending order, so a file modified at 2000000 ms comes
		// before one modified at 1000000 ms.
		Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));

		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 4 decodes at a quarter of the width and height, which is a sixteenth of
		// the pixels.
		options.inSampleSize = 4;
		for (File file : files) {
			ImageView picture = new ImageView(this);
			picture.setAdjustViewBounds(true);
			// decodeFile returns null for a file that holds no decodable image, such as an empty
			// file.
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
			if (bitmap != null)
				picture.setImageBitmap(bitmap);
			else
				picture.setImageResource(android.R.drawable.ic_menu_report_image);
			pictures.addView(picture);
		}
	}
}
