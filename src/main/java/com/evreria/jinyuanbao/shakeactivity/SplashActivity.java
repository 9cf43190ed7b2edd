/*
 * Launch screen that shows a cached splash image and refreshes the delivery-method list. After a
 * fixed delay it routes to the guide, main or login page. onCreate starts the image, the list load
 * (cache first, then network) and the delayed jump together. The network result is only logged and
 * does not hold up routing. onDestroy cancels the pending jump.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.BaseActivity;
import com.evreria.jinyuanbao.buisnessrequest.LoadPsfsListRequest;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.util.FileUtil;
import com.loopj.android.http.RequestParams;

/**
 * 启动页：显示首页缓存的启动图，加载配送方式列表，然后进入新手引导、主界面或登录界面。
 */
public class SplashActivity extends BaseActivity implements IRequestResultListener {

	private final static IJYBLog logger = JYBLogFactory.getLogger("SplashActivity");

	private static final int LOAD_PSFS_LIST = 1;

	// 启动图显示时长
	private static final long SPLASH_TIME = 2000;

	private Handler mHandler = new Handler();

	private Runnable mJumpRunnable = new Runnable() {

		@Override
		public void run() {
			jumpNext();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window flag and the no-title feature are set before setContentView, which
		// requestWindowFeature requires.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash_activity);

		showSplashImage();
		loadPsfsList();
		// The runnable calls jumpNext on the main thread 2000 ms after onCreate, whether or not
		// the list request has returned.
		mHandler.postDelayed(mJumpRunnable, SPLASH_TIME);
	}

	/**
	 * MainActivity缓存的启动图，没有时保留布局里的默认图。
	 */
	private void showSplashImage() {
		String path = AppUtil.getSplashImagePath(getApplicationContext());
		if (!TextUtils.isEmpty(path)) {
			// decodeFile returns null for a missing or undecodable file, which leaves the default
			// image in place.
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			if (bitmap != null) {
				ImageView splashImage = (ImageView) findViewById(R.id.splash_image);
				splashImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				splashImage.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * 先用上次缓存的配送方式，再向服务器请求最新列表（请求解析时存入AppConfigUtil）。
	 */
	private void loadPsfsList() {
		String cache = FileUtil.loadString(this, "psfs_list");
		if (!TextUtils.isEmpty(cache)) {
			try {
				// An unreadable cache is only logged; the network request below still runs.
				LoadPsfsListRequest.parsePsfsList(cache);
			} catch (Exception e) {
				logger.e("cached psfs_list unreadable", e);
			}
		}
		HttpManager.getInstance().post(new LoadPsfsListRequest(this, new RequestParams(), this, LOAD_PSFS_LIST));
	}

	/**
	 * 未看过引导或升级了版本 → 新手引导；已登录且自动登录 → 主界面；否则 → 登录界面。
	 */
	private void jumpNext() {
		Intent intent;
		boolean showedGuide = FileUtil.loadBoolean(this, "show_new_guid", false);
		int lastVersion = FileUtil.loadInt(this, "last_version", 0);
		// On a first launch the defaults false and 0 send the user to the guide. Once the flag is
		// true and last_version equals the current version code, the login state decides.
		if (!showedGuide || lastVersion < AppUtil.getAppVersionCode(this)) {
			intent = new Intent(this, NewGuidActivity.class);
		} else if (!TextUtils.isEmpty(FileUtil.loadString(this, "company_id"))
				&& FileUtil.loadBoolean(this, "auto_login", false)) {
			intent = new Intent(this, MainActivity.class);
		} else {
			intent = new Intent(this, LoginActivity.class);
		}
		startActivity(intent);
		// Finishing the splash keeps it off the back stack, so going back from the next page does
		// not return here.
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 启动页被返回键关掉时不再跳转
		mHandler.removeCallbacks(mJumpRunnable);
	}

	@Override
	public void onSuccess(int msg, Object object) {
		logger.v("psfs list loaded: " + object);
	}

	@Override
	public void onFailure(int msg, AbsBusinessRequest.BaseResult result) {
		logger.v("load psfs list failed: " + (result == null ? "" : result.msg));
	}
}
