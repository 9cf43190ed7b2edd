/*
 * Writes a 24×16 PNG into the external cache and opens the full-screen picture screen with that
 * path as image_path. It then waits until the image view holds a bitmap 24 pixels wide, which
 * tells the loaded picture apart from the placeholder.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.ServerTestBase;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A local picture full screen (nothing opens this screen now: run from its intent). */
public class ShowBigImageActivityTest extends ServerTestBase {
	@Test
	public void showsThePictureFile() throws Exception {
		File file = new File(context.getExternalCacheDir(), "big.png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A blank bitmap is enough, since only its width is checked.
			Bitmap.createBitmap(24, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ShowBigImageActivity screen = Robolectric.buildActivity(ShowBigImageActivity.class,
				new Intent(context, ShowBigImageActivity.class).putExtra("image_path", file.getPath())).setup().get();
		ImageView image = (ImageView) screen.findViewById(R.id.image);
		// the placeholder shows first, then the picture
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 24);
	}
}
