/*
 * Taobao store-move page driven by a server config. onCreate sets up the WebView and requests the
 * config (TAOBAO_MOVE). Success stores mMove, sets the title and loads the home url; failure
 * closes the page. While the user browses, links are filtered by the forbidden list. A link that
 * contains getShop is posted to the server as shop_url (TAOBAO_MOVE_GET_SHOP) instead of being
 * loaded. That request's success refreshes the goods list and then either reopens the shop page or
 * closes. Both requests report through onSuccess and onFailure, told apart by the msg code.
 */
package com.evreria.jinyuanbao.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.buisnessrequest.TaobaoMoveGetShopRequest;
import com.evreria.jinyuanbao.buisnessrequest.TaobaoMoveRequest;
import com.evreria.jinyuanbao.fragment.ProductManageFragment;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.shakeactivity.TranslateAnimationActivity;
import com.evreria.jinyuanbao.util.AppUtil;
import com.loopj.android.http.RequestParams;

/**
 * 淘宝搬家：按服务器给的配置打开搬家首页，用户打开自己的店铺页时（链接含getShop）
 * 把店铺地址交给服务器搬入商品；forbidden里的链接不打开。
 */
public class WebViewActivity_TaobaoMove extends TranslateAnimationActivity implements View.OnClickListener,
		IRequestResultListener {

	private static final IJYBLog logger = JYBLogFactory.getLogger("[WebViewActivity_TaobaoMove]");

	/**
	 * These are the request codes passed with each request and returned as msg in the callbacks.
	 */
	private static final int TAOBAO_MOVE = 1;
	private static final int TAOBAO_MOVE_GET_SHOP = 2;

	private WebView mWebView;
	private TextView mTitle;
	private TaobaoMoveRequest.TBOneKeyMove mMove;
	private String shopUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webview_taobaomove_activity);

		findViewById(R.id.back).setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.title);
		mWebView = (WebView) findViewById(R.id.taobaomove_webview);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		mWebView.setWebViewClient(mWebViewClient);

		// The progress bar stays until onSuccess or onFailure hides it.
		showProgressBar();
		HttpManager.getInstance().post(new TaobaoMoveRequest(this, new RequestParams(), this, TAOBAO_MOVE));
	}

	private WebViewClient mWebViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			logger.v("taobao move url = " + url);
			// Returning true without loading swallows the click, so non-web schemes never leave
			// the app and forbidden links do nothing.
			if ((!url.startsWith("http://") && !url.startsWith("https://")) || isForbidden(url)) {
				// 不跳出到其他应用，也不打开被禁止的链接
				return true;
			}
			// An empty getShop turns off shop detection, so every allowed web link just loads.
			if (!TextUtils.isEmpty(mMove.getShop) && url.contains(mMove.getShop)) {
				submitShop(url);
			} else {
				mWebView.loadUrl(url);
			}
			return true;
		}
	};

	/**
	 * A url is forbidden if it contains any non-empty entry as a substring. Empty entries are
	 * skipped because every url contains the empty string. A null list forbids nothing.
	 */
	private boolean isForbidden(String url) {
		if (mMove.forbidden != null) {
			for (String forbidden : mMove.forbidden) {
				if (!TextUtils.isEmpty(forbidden) && url.contains(forbidden)) {
					return true;
				}
			}
		}
		return false;
	}

	private void submitShop(String url) {
		// The url is kept so a successful submit can reopen the shop page when redirectFlag asks
		// for it.
		shopUrl = url;
		showProgressBar();
		RequestParams params = new RequestParams();
		params.put("shop_url", url);
		HttpManager.getInstance().post(new TaobaoMoveGetShopRequest(this, params, this, TAOBAO_MOVE_GET_SHOP));
	}

	@Override
	public void onSuccess(int msg, Object object) {
		hideProgressBar();
		switch (msg) {
		case TAOBAO_MOVE:
			mMove = (TaobaoMoveRequest.TBOneKeyMove) object;
			// With no config or no home url there is nothing to show, so the page closes after the
			// toast.
			if (mMove == null || TextUtils.isEmpty(mMove.home)) {
				Toast.makeText(this, "服务器或网络有点忙，请稍候再试", Toast.LENGTH_LONG).show();
				closePage();
				return;
			}
			if (!TextUtils.isEmpty(mMove.title)) {
				mTitle.setText(mMove.title);
			}
			mWebView.loadUrl(mMove.home);
			break;
		case TAOBAO_MOVE_GET_SHOP:
			Toast.makeText(this, "店铺已提交，商品正在搬家中", Toast.LENGTH_LONG).show();
			ProductManageFragment.isRef = true;
			AppUtil.sendRefreshGoodsList();
			// redirectFlag为"1"时继续打开店铺页，否则回到商品列表
			if ("1".equals(mMove.redirectFlag)) {
				mWebView.loadUrl(shopUrl);
			} else {
				closePage();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(int msg, AbsBusinessRequest.BaseResult result) {
		hideProgressBar();
		Toast.makeText(this, result == null || TextUtils.isEmpty(result.msg) ? "服务器或网络有点忙，请稍候再试" : result.msg,
				Toast.LENGTH_LONG).show();
		// Only a failed config request closes the page. A failed shop submit shows its message and
		// leaves the current page open.
		if (msg == TAOBAO_MOVE) {
			closePage();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		// Both the back button and the header's back view step through web history before closing.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			closePage();
		}
	}

	private void closePage() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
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
