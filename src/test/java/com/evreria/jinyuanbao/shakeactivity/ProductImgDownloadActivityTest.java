/*
 * Checks the picture download screen with two pictures uploaded to the test server. Nothing can be
 * downloaded until a picture is ticked. Downloading the one ticked picture writes exactly that
 * file, byte for byte, under external storage. Clicking a grid item opens a pager preview of every
 * url, starting at the clicked item.
 */
package com.evreria.jinyuanbao.shakeactivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.ServerTestBase;
import com.evreria.jinyuanbao.buisnessrequest.UploadPictureSequenceRequest;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Saving a product's pictures to the phone (nothing opens this screen now: run from its intent). */
public class ProductImgDownloadActivityTest extends ServerTestBase {

	/**
	 * Uploads a file with product=mall and returns the url that the server gives back in the
	 * SequencePhoto.
	 */
	private String upload(File file) throws Exception {
		RequestParams params = params("product", "mall");
		params.put("upload_file", file);
		return ((UploadPictureSequenceRequest.SequencePhoto) post(l -> new UploadPictureSequenceRequest(context, params, l,
				0, 0)).success).url;
	}

	@Test
	public void downloadsTheTickedPicturesAndPreviewsThem() throws Exception {
		logIn();
		ArrayList<String> urls = new ArrayList<String>();
		// The same path as the first file the loop writes, kept so the downloaded bytes can be
		// compared with it.
		File first = new File(context.getExternalCacheDir(), "a.png");
		for (String name : new String[] {"a.png", "b.png"}) {
			File file = new File(context.getExternalCacheDir(), name);
			file.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(file)) {
				// Both names have five characters, so each bitmap is 10 by 5 × 7 = 35 pixels.
				Bitmap.createBitmap(10, name.length() * 7, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			urls.add(upload(file));
		}
		ProductImgDownloadActivity screen = Robolectric.buildActivity(ProductImgDownloadActivity.class,
				new Intent(context, ProductImgDownloadActivity.class).putStringArrayListExtra("img_url_list", urls)).setup().get();
		GridView grid = (GridView) screen.findViewById(R.id.download_productimg_gridview);
		assertEquals(2, grid.getAdapter().getCount());
		assertFalse(screen.findViewById(R.id.download_btn).isEnabled());

		grid.getAdapter().getView(0, null, grid).findViewById(R.id.select_imgitem_selectiv).performClick();
		assertTrue(screen.findViewById(R.id.download_btn).isEnabled());
		screen.findViewById(R.id.download_btn).performClick();
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("下载完成"));
		File dir = new File(Environment.getExternalStorageDirectory(), "miaodian/miaodian_img");
		// The saved file takes its name from the url's last path segment.
		String saved = urls.get(0).substring(urls.get(0).lastIndexOf('/') + 1);
		assertArrayEquals(Files.readAllBytes(first.toPath()), Files.readAllBytes(new File(dir, saved).toPath()));
		// Only the ticked picture is written into the folder.
		assertEquals(1, dir.list().length);

		// Clicking item 1 opens the preview with the whole url list, set to show item 1.
		grid.performItemClick(null, 1, 1);
		Intent preview = shadowOf(screen).getNextStartedActivity();
		assertEquals(urls, preview.getStringArrayListExtra("img_list"));
		DownloadImgPreviewActivity pages = Robolectric.buildActivity(DownloadImgPreviewActivity.class, preview).setup().get();
		ViewPager pager = (ViewPager) pages.findViewById(R.id.download_img_pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
	}
}
