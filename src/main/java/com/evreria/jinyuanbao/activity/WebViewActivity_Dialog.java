/*
 * Half-screen web page that slides up over the previous screen. onCreate reads the url, from_who
 * and is_gone_cancel extras, configures the WebView and loads the url, and the title of each
 * loaded page becomes the header text. shouldOverrideUrlLoading decides where each clicked link
 * opens. Every close path goes through closeDialog: the cancel button, a tap outside, or back with
 * no web history left. When opened from the find-goods mode, closeDialog also asks for a goods
 * list refresh.
 */
package com.evreria.jinyuanbao.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.fragment.ProductManageFragment;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.shakeactivity.TranslateAnimationActivity;
import com.evreria.jinyuanbao.util.AppUtil;

/**
 * 自下往上弹出的半屏网页（链接含"/slideup"或"translucentPopUp"时打开）。
 * extra: url；is_gone_cancel 隐藏"取消"；from_who="one_key_mode"（找货源）关闭时刷新商品列表。
 */
public class WebViewActivity_Dialog extends TranslateAnimationActivity implements View.OnClickListener {

	private static final IJYBLog logger = JYBLogFactory.getLogger("[WebViewActivity_Dialog]");

	public static final String IS_GONE_CANCEL = "is_gone_cancel";
	public static final String FROM_WHO = "from_who";
	// 从找货源打开
	public static final String ONE_KEY_MODE = "one_key_mode";

	private WebView mWebView;
	private TextView mTitle;
	private String fromWho;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webview_dialog_activity);

		mTitle = (TextView) findViewById(R.id.webdialog_title);
		mWebView = (WebView) findViewById(R.id.webdialog_webview);
		View cancel = findViewById(R.id.webdialog_cancel);
		cancel.setOnClickListener(this);
		findViewById(R.id.webdialog_outside).setOnClickListener(this);

		String loadUrl = getIntent().getStringExtra(WebViewActivity.URL);
		fromWho = getIntent().getStringExtra(FROM_WHO);
		// Only the cancel button is hidden; tapping the outside area still closes the page.
		if (getIntent().getBooleanExtra(IS_GONE_CANCEL, false)) {
			cancel.setVisibility(View.GONE);
		}
		logger.v("dialog url = " + loadUrl + " from_who = " + fromWho);

		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		// Pages are fetched without the cache on every open, and the app version is appended to
		// the default user agent.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setUserAgentString(settings.getUserAgentString() + "jinyuanbao Version/"
				+ AppUtil.getAppVersion(getApplicationContext()));
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// This runs each time a page reports its title, so the header follows in-page
				// navigation.
				mTitle.setText(title);
			}
		});
		mWebView.setWebViewClient(mWebViewClient);
		mWebView.loadUrl(loadUrl);
	}

	private WebViewClient mWebViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			logger.v("dialog override url = " + url);
			// For http and https links, returning true after loading them here keeps them in this
			// WebView. Other schemes go to the system.
			if (url.startsWith("http://") || url.startsWith("https://")) {
				if (url.contains(WebViewActivity.JUMP_LEFT_URL)) {
					// 从右往左打开二级页面，弹层关闭
					Intent intent = new Intent(WebViewActivity_Dialog.this, WebViewActivity2.class);
					intent.putExtra(WebViewActivity.URL, url);
					intent.putExtra(WebViewActivity2.IS_Close_Cancel, true);
					startActivity(intent);
					// The dialog finishes itself so that going back from the second-level page
					// does not return to it.
					finish();
					// This replaces the finish animation with a left push instead of the
					// slide-down used by closeDialog.
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				} else {
					mWebView.loadUrl(url);
				}
				return true;
			}
			try {
				// Non-web schemes, such as tel: links, go to whatever app handles ACTION_VIEW. If
				// none does, returning false lets the WebView handle the url itself.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			} catch (Exception e) {
				return false;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.webdialog_cancel:
		case R.id.webdialog_outside:
			closeDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			// Back steps through web history first, and closes only on the first page.
			mWebView.goBack();
		} else {
			closeDialog();
		}
	}

	private void closeDialog() {
		if (ONE_KEY_MODE.equals(fromWho)) {
			// 找货源里代销的商品回到商品列表时要显示出来
			ProductManageFragment.isRef = true;
			AppUtil.sendRefreshGoodsList();
		}
		finish();
		overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWebView != null) {
			// The WebView is released when the activity dies. The null check covers an onCreate
			// that stopped before the view was found.
			mWebView.destroy();
		}
	}
}
