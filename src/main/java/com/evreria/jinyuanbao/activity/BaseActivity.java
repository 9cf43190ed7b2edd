/*
 * Base for the app's activities. It registers a local broadcast receiver in onCreate and removes
 * it in onDestroy. The receiver routes logout and mall-category broadcasts to overridable hooks
 * and finishes the activity for the remaining registered action. It also owns a lazily built
 * loading dialog whose tip text is refreshed through a Handler one second after it appears.
 * Alongside these are shared image-loader options with a fade-in on a URI's first display, back
 * listeners with exit animations, and analytics calls paired in onResume and onPause.
 */
package com.evreria.jinyuanbao.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.application.BoxApplication;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.util.FileUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Activity基类，封装了一些通用方法
 */
public abstract class BaseActivity extends FragmentActivity {

	protected final static IJYBLog logger = JYBLogFactory
			.getLogger("BaseActivity");

	protected LayoutInflater mInflater = null;

	/**
	 * Created on the first showProgressBar call and reused afterwards; hideProgressBar only
	 * dismisses it.
	 */
	protected NewProcessDialog mProgress;
	// 更新加载框的提示文字
	protected static final int UPDATE_TIP = 0;

	/**
	 * Bound to the looper of the thread that constructs the activity, which is why the dialog's
	 * text view can be changed directly here.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_TIP:
				if (mProgress != null) {
					logger.v("msg---------0");
					mProgress.getTextView().setText(
							FileUtil.getTip(BaseActivity.this
									.getApplicationContext()));
				}
				break;
			}
		}

	};

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.tip_gray_logo)
			.showImageForEmptyUri(R.drawable.tip_gray_logo)
			.showImageOnFail(R.drawable.tip_gray_logo).cacheInMemory()
			.cacheOnDisc().build();

	/**
	 * Empty hooks for subclasses; onLogout and onSetMallCategoty are called from the broadcast
	 * receiver below.
	 */
	protected void onLogout() {

	};

	protected void onLogin() {

	};
	protected void onCreateMall(){};

	protected void onSetMallCategoty(Intent intent) {

	}

	/**
	 * finish() comes before overridePendingTransition so the given animations apply to this
	 * activity's exit.
	 */
	protected View.OnClickListener mBackListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
			overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
		}
	};

	protected View.OnClickListener mBackListener1 = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	};

	/**
	 * 处理退出、登出和设置商城分类的广播接收器
	 */
	private BroadcastReceiver mExitReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// The filter admits only the three registered actions, so anything other than logout
			// and set-category is the exit action and closes the activity.
			if (action.equals("action.user.logout")) {
				onLogout();
			} else if (action.equals("action.mall.setcategory")) {
				onSetMallCategoty(intent);
			} else {
				finish();
			}
		}

	};

	protected void showProgressBar() {
		try {
			if (mProgress == null) {
				mProgress = new NewProcessDialog(BaseActivity.this);

				mProgress.setDes("努力加载中……");
			}
			mProgress.show();
			Window dialogWindow = mProgress.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			DisplayMetrics metrics = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			float densityDpi = metrics.widthPixels;
			float densityDpiHight = metrics.heightPixels;
			// Screen width in pixels divided by 1.7, with +0.5 rounding to nearest; for example,
			// 1080 gives (int)(635.29 + 0.5) = 635.
			lp.width = (int) (densityDpi / 1.7 + 0.5);

			dialogWindow.setAttributes(lp);

			// Each call queues one tip update, which is applied a second later if the dialog field
			// is set.
			mHandler.sendEmptyMessageDelayed(UPDATE_TIP, 1 * 1000);
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	protected void hideProgressBar() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// 音量键控制媒体音量
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		mInflater = LayoutInflater.from(this);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lqh.lightinthebox.exit_app");
		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		intentFilter.addAction("action.user.logout");
		intentFilter.addAction("action.mall.setcategory");
		// Registered on the application-wide LocalBroadcastManager, so it must be unregistered in
		// onDestroy or that manager keeps this activity reachable.
		getLoacalBroadcastManager().registerReceiver(mExitReceiver,
				intentFilter);
	}

	@Override
	protected void onStart() {

		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {

		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	protected LocalBroadcastManager getLoacalBroadcastManager() {
		return BoxApplication.getLocalBroadcastManager();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Clearing the field makes any later pass through here skip the unregister.
		if (mExitReceiver != null) {

			getLoacalBroadcastManager().unregisterReceiver(mExitReceiver);
			mExitReceiver = null;
		}
	}

	protected void delayedFinish() {
		// Posted on mHandler, so the finish runs two seconds later on that handler's thread.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				finish();
			}
		}, 2000);
	}

	protected static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so it is shared by every listener instance across activities;
		 * URIs are only added, never removed.
		 */
		final static List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				// Assumes the loader's target is an ImageView; the 500 ms fade runs only when the
				// URI is not yet in the list.
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
