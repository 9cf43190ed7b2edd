package com.evreria.jinyuanbao.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Full-screen popup of one big picture on black; a tap closes it. showPopupWindow puts the picture
 * in, the caller then shows the popup (showAtLocation).
 */
public class ShowImagePopupWIndow extends PopupWindow {

	private final ImageView mImageView;

	public ShowImagePopupWIndow(Context context) {
		super(context);
		mImageView = new ImageView(context);
		mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(mImageView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		setFocusable(true);
	}

	/** A local file path (or a URI) of the picture. */
	public void showPopupWindow(Activity activity, ImageLoader imageLoader,
			DisplayImageOptions options, String path) {
		imageLoader.displayImage(path.contains("://") ? path : "file://" + path, mImageView, options);
	}

	public void showPopupWindow(Activity activity, ImageLoader imageLoader,
			DisplayImageOptions options, Bitmap bitmap) {
		mImageView.setImageBitmap(bitmap);
	}
}
