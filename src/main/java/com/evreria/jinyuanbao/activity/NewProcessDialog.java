/*
 * A progress dialog that replaces the standard ProgressDialog content with a custom layout holding
 * a loading image and a description text. A frame-by-frame loading animation is set as the image
 * background and started from onWindowFocusChanged, and dismiss() stops it. The description view
 * is available through getTextView() once onCreate has run.
 */
package com.evreria.jinyuanbao.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;

public class NewProcessDialog extends ProgressDialog {
	private TextView mMesssageTV;
	private View mProgressBg;
	private ImageView mLoadingImg;
	private int mBgId = -1;
	private TextView mTextView;
	private String des;
	private AnimationDrawable rocketAnimation;

	public NewProcessDialog(Context context) {
		super(context, R.style.BoxDlg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_process);
		mLoadingImg = (ImageView) findViewById(R.id.loadingimg);
		mTextView = (TextView) findViewById(R.id.tv_des);

		if (mBgId != -1) {
			mProgressBg.setBackgroundResource(mBgId);
		}

		// Touches outside the window do not dismiss it; the back key still follows the cancelable
		// setting.
		setCanceledOnTouchOutside(false);
	}

	/**
	 * Null until onCreate has run on the first show.
	 */
	public TextView getTextView() {
		return mTextView;
	}

	public void setDes(String string) {
		this.des = string;
	}

	public void showMessage(String message) {
		show();
		if (!TextUtils.isEmpty(message)) {
			mMesssageTV.setText(message);
		} else {
			mMesssageTV.setText("");
			mMesssageTV.setVisibility(View.GONE);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mLoadingImg.setBackgroundResource(R.drawable.frame_anim_loading);
		rocketAnimation = (AnimationDrawable) mLoadingImg.getBackground();
		rocketAnimation.start();
	}

	@Override
	public void show() {
		super.show();
	}

	/**
	 * 关闭进度条
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		// rocketAnimation stays null if the dialog is dismissed before any focus change.
		if (rocketAnimation != null) {
			rocketAnimation.stop();
		}
	}
}
