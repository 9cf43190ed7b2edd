/*
 * Offers two loading displays. The inline display inflates the errorview layout into this layout
 * and switches between a loading panel, which has a frame animation and optional text, and an
 * error panel, whose message and refresh click go to a RefreshListener. The other display is a
 * NewProcessDialog sized to the activity's screen, opened by showLoading(Activity) and closed by
 * hideLoading. isLoading reports only on the inline panel.
 */
package com.evreria.jinyuanbao.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.NewProcessDialog;

/**
 * loading更友好的提示
 */
public class LoadingInfoView extends LinearLayout implements View.OnClickListener {
	private LayoutInflater mInflater;
	private ViewGroup mLoadingView;
	private ViewGroup mErrorInfoView;
	private TextView mMessageView;
	private TextView mLoadingText = null;
	private RefreshListener mListener;
	private View mTipView;
	private Context mContext;
	private ImageView mImageViewLoading;// loading动画
	private AnimationDrawable rocketAnimation;// loading动画
	private ImageView mLoadingImg;
	
	protected NewProcessDialog mProgress;

	public LoadingInfoView(Context context) {
		this(context, null);
	}

	public boolean isLoading() {
		return getVisibility() == View.VISIBLE && mLoadingView.getVisibility() == View.VISIBLE;
	}

	public LoadingInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = LayoutInflater.from(getContext());
		mInflater.inflate(R.layout.errorview, this);
		mLoadingView = (ViewGroup) findViewById(R.id.loadingparent);
		mErrorInfoView = (ViewGroup) findViewById(R.id.errorparent);
		mMessageView = (TextView) findViewById(R.id.message);
		mTipView = findViewById(R.id.tipview);
		mLoadingText = (TextView) findViewById(R.id.loading_tv);
		mContext=context;
		// An empty click listener makes the whole view consume clicks, so taps do not reach views
		// behind it while it covers them.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}
	
	public void showLoading(Activity activity){
		// The dialog is built once and reused on later calls.
		if (mProgress == null) {
			mProgress = new NewProcessDialog(getContext());
			mProgress.setDes("努力加载中……");
		}
		
		
		// The dialog is shown before its window attributes are read and changed.
		mProgress.show();
		
		Window dialogWindow = mProgress.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        
        DisplayMetrics d = new DisplayMetrics();
        float width = 0;
        float height = 0;
        activity.getWindowManager().getDefaultDisplay().getMetrics(d); // 获取屏幕尺寸
        
        width=d.widthPixels; 
        height=d.heightPixels;
        
        // Width is the screen width divided by 1.7 and height is a fifth of the screen height,
        // both rounded; e.g. a 1080 x 1920 screen gives 635 x 384.
        lp.width = (int)(width/1.7 + 0.5); // 宽度
        lp.height = (int)(height/5 + 0.5);
        lp.alpha = 0.8f; // 透明度
        
        // 设置宽度
        dialogWindow.setAttributes(lp);
        
	}
	
	public void hideLoading() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示loading
	 */
	public void showLoading() {
		setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.VISIBLE);
		mErrorInfoView.setVisibility(View.GONE);
		
		ImageView frame_loadingimg = (ImageView) findViewById(R.id.frame_loadingimg);
		// The animation drawable is set again on each call before it is started.
		frame_loadingimg.setBackgroundResource(R.drawable.frame_anim_loading);
		 // 动画开始//帧动画实现
		 rocketAnimation = (AnimationDrawable) frame_loadingimg.getBackground();
		 rocketAnimation.start();
	}
	
	/**
	 * 显示loading
	 */
	public void showLoading(String loadingStr) {
		setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.VISIBLE);
		mErrorInfoView.setVisibility(View.GONE);

		ImageView frame_loadingimg = (ImageView) findViewById(R.id.frame_loadingimg);
		frame_loadingimg.setBackgroundResource(R.drawable.frame_anim_loading);
		 // 动画开始//帧动画实现
		rocketAnimation = (AnimationDrawable) frame_loadingimg.getBackground();
		rocketAnimation.start();
		// Replaces the loading text; showLoading() without arguments leaves whatever text was last
		// set.
		mLoadingText.setText(loadingStr);
	}

	/**
	 * 显示加载失败页面
	 */
	public void showError() {
		showError(false);
	}

	/**
	 * 掩藏页面
	 */
	public void hide() {
		setVisibility(View.GONE);
	}

	/**
	 * 显示加载失败页面
	 * 
	 * @param shouldShowRefresh
	 *            是否需要显示错误页的时候同时显示刷新按钮
	 */
	public void showError(boolean shouldShowRefresh, String... msg) {
		setVisibility(View.VISIBLE);
		String message = null;
		// Only the first extra message is used; a missing or empty one falls back to the reload or
		// error string, depending on shouldShowRefresh.
		if (msg != null && msg.length > 0) {
			message = msg[0];
		}
		if (!TextUtils.isEmpty(message)) {
			showMessage(message);
		} else {
			showMessage(shouldShowRefresh ? mContext.getResources().getString(
					R.string.reloadmsg) : mContext.getResources().getString(
					R.string.errormsg));
		}
		if (shouldShowRefresh) {
			// Listeners are attached only here and never removed, so once refresh has been
			// offered, later errors stay clickable.
			mTipView.setOnClickListener(this);
			mMessageView.setOnClickListener(this);
		}
	}

	public void showMessage(String message) {
		// Switches panels only and leaves the view's own visibility unchanged.
		mLoadingView.setVisibility(View.GONE);
		mErrorInfoView.setVisibility(View.VISIBLE);
		mMessageView.setText(message);
	}

	public void setRefreshListener(RefreshListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	public static interface RefreshListener {
		public void onRefresh();
	}
}
