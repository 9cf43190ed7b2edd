/*
 * Shows one local image full-screen in a zoomable PhotoView. The path comes from the "image_path"
 * extra and is wrapped as a file URI before being handed to the image loader.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.os.Bundle;
import android.view.Window;

import com.evreria.jinyuanbao.R;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.photo.choosephotos.photoviewer.photoviewlibs.PhotoView;

public class ShowBigImageActivity extends TranslateAnimationActivity {

	private PhotoView imageView;
	private String mImagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_show_big_image);

		mImagePath = getIntent().getStringExtra("image_path");

		imageView = (PhotoView) findViewById(R.id.image);

		// The loader takes URIs, so the plain path gets the file scheme added.
		imageLoader.displayImage(
				ImageDownloader.Scheme.FILE.wrap(mImagePath), imageView, options);
	}
}
