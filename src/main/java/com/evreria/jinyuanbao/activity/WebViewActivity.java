/*
 * Hosts a web page in a WebView and turns its navigation into native screens and actions. onCreate
 * reads the URL, title, flags and push id from the launching intent and registers a local refresh
 * receiver. It then either asks the server for the page URL (push case) or loads the intent URL
 * through initWebView. The WebViewClient checks each requested link for substring markers and
 * opens sharing, the barcode scanner or one of several follow-up web activities, with lastUrl
 * guarding against repeat launches. Scanner results and a saved bank value reach the page as
 * JavaScript calls through two Handlers, and page titles are cached per URL for display when a
 * page finishes.
 */
package com.evreria.jinyuanbao.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.application.BoxApplication;
import com.evreria.jinyuanbao.buisnessrequest.AppPushGetUrlRequest;
import com.evreria.jinyuanbao.fragment.ProductManageFragment;
import com.evreria.jinyuanbao.fragment.ShopFragment;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.shakeactivity.MainActivity;
import com.evreria.jinyuanbao.shakeactivity.NewGuidActivity;
import com.evreria.jinyuanbao.shakeactivity.SplashActivity;
import com.evreria.jinyuanbao.shakeactivity.TranslateAnimationActivity;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.util.DownloadUtil;
import com.evreria.jinyuanbao.util.FileUtil;
import com.evreria.jinyuanbao.util.HostUtil;
import com.evreria.jinyuanbao.util.ShareUtil;
import com.google.zxing.client.android.CaptureActivity;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as click listener for the back and close buttons and as result listener for the push
 * URL request, whose answer arrives in onSuccess or onFailure under the code PUSH_GET_WEBURL.
 */
@SuppressLint("JavascriptInterface")
public class WebViewActivity extends TranslateAnimationActivity implements View.OnClickListener, IRequestResultListener {

	private static final IJYBLog logger = JYBLogFactory.getLogger("[WebViewActivity]");

	public static final int MSG_HIDE_PROGRESS = 0;
	public static final int MSG_SET_TITLE = 1;

	/**
	 * Keys of intent extras read in onCreate; URL is also the key used when launching the
	 * follow-up web activities.
	 */
	public static final String URL = "url";
	public static final String TITLE = "title";
	public static final String SHOWBUYCAR = "showbuycar";
	public static final String POST_DATE_B = "post_date_b";
	public static final String POSTDATE = "postdate";

	// 是否请求网络
	public static final String PUSH_IS_REQ = "push_is_req";
	public static final String PUSH_ID = "push_id";

	public static final int PUSH_GET_WEBURL = 999;

	/**
	 * Static, so every new instance overwrites the value left by the previous one; it is set from
	 * POST_DATE_B in onCreate.
	 */
	public static boolean isPostDate = false;

	/**
	 * Used as the extra key for the flag that hides the close-to-home button; is_close_cancel
	 * holds the value read from it in onCreate.
	 */
	public static String IS_Close_Cancel = "";
	public static boolean is_close_cancel = false;

	/**
	 * A finished page whose URL contains this marker triggers a goods-list refresh in
	 * onPageFinished.
	 */
	private static final String REF_GOODS_LIST = "refreshGoodsList";
	/**
	 * Marker that sends the URL to the translucent dialog activity; it is checked in both
	 * shouldOverrideUrlLoading and onPageStarted.
	 */
	public static final String TRANSLUCENT_POP_UP = "translucentPopUp";

	// 分成
	public static String FENCHEN_URL = "jybfctgurl";

	// 扫描二维码
	public static String SAOMIAO_URL = "getcamera";

	// 自下往上的dialog样式
	public static String DIALOG_URL = "/slideup";
	// 从左往右的key
	public static String JUMP_LEFT_URL = "/slideleft";
	// 收入页面的url关键字
	private static final String APPINCOMEVIEW = "AppIncomeview";
	/**
	 * A slide-left link containing either income marker marks the follow-up screen as an income
	 * page; APPINCOMEVIEW also builds the refresh URL in mRefreshReceiver.
	 */
	private static final String APP_INCOMEVIEW = "app_incomeview";

	// 自下往上的全屏幕效果
	private static String JUMP_TO_UP = "/present";

	// 跳转来源的类型
	public static String WEBVIEW_TYPE = "webview_type";
	// 跳转到收入
	public static String WEBVIEW_INCOME = "webviewincome";
	// 优惠券的跳转
	public static String WEBVIEW_YOUHUI = "webviewyouhui";

	// 分享优惠券的参数
	private static String SHARE_YOUHUI = "share";

	private WebView mWebView = null;

	private String mLoadUrl = null;
	private String post_data = null;

	private TextView mTitle = null;

	private TextView mNumHint = null;
	
	/**
	 * Last scan result from the scanner, kept after it has been passed to the page.
	 */
	private String barcode = "";
	// 上次跳转的url，默认为空
	private String lastUrl = "";
	
	//跳转的类型
	private String webviewJumpType = "";

	/**
	 * Title extra; it only decides whether the translucent pop-up receives the from_who extra.
	 */
	private String titleStr = "";
	
	// 是否请求网络获取url
	private boolean pushIsReq = false;
	/**
	 * Sent as the pushid request parameter when PUSH_IS_REQ is set.
	 */
	private String pushId = "";
	
	// 有多个title就需要映射map
	private Map<String, String> titles = new HashMap<String, String>();
	/**
	 * URL last seen by onPageStarted; onReceivedTitle files incoming titles under it.
	 */
	private String currentUrl;

	/**
	 * Static flag; while true, each onResume makes the page re-run its main() script.
	 */
	public static boolean isRef = false;

	private Button backHomeBtn;
	
	/**
	 * The receiver is registered and the chrome client set before initWebView loads the first URL,
	 * so early titles and refresh broadcasts are not missed; in the push case the server request
	 * is started first and its answer later loads over the initial page.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);

		mWebView = (WebView) findViewById(R.id.webviewshow);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		mTitle = (TextView) findViewById(R.id.huodongtitle);
		findViewById(R.id.detailback).setOnClickListener(this);

		backHomeBtn = (Button) findViewById(R.id.back_home);
		backHomeBtn.setOnClickListener(this);
		
		mLoadUrl = getIntent().getStringExtra(URL);
		webviewJumpType = getIntent().getStringExtra(WEBVIEW_TYPE);
		titleStr = getIntent().getStringExtra(TITLE);
		post_data = getIntent().getStringExtra(POSTDATE);
		isPostDate = getIntent().getBooleanExtra(POST_DATE_B, false);
		
		is_close_cancel = getIntent().getBooleanExtra(IS_Close_Cancel, false);
		
		pushIsReq = getIntent().getBooleanExtra(PUSH_IS_REQ, false);
		pushId = getIntent().getStringExtra(PUSH_ID);
		
		logger.v("webview 1 webviewJumpType==="+webviewJumpType);
		
		if (is_close_cancel) {
			backHomeBtn.setVisibility(View.GONE);
		} else {
			backHomeBtn.setVisibility(View.VISIBLE);
		}
		
		mNumHint = (TextView) findViewById(R.id.menu_local_shortcut_number);
		
		IntentFilter filter = new IntentFilter();
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addAction("action.webview.refresh");
		// Paired with the unregister in onDestroy; it hears the refresh action that webview_Goback
		// broadcasts.
		BoxApplication.getLocalBroadcastManager().registerReceiver(mRefreshReceiver, filter);
		
		if (getIntent().getBooleanExtra(SHOWBUYCAR, false)) {
			findViewById(R.id.buycar).setVisibility(View.VISIBLE);
			findViewById(R.id.buycar).setOnClickListener(this);
			
			mNumHint.setVisibility(View.VISIBLE);
		}

		if (mLoadUrl != null && !mLoadUrl.startsWith("http")) {
			mLoadUrl = "http://" + mLoadUrl;
		}

		logger.v("webview 1 url = " + mLoadUrl);
		logger.v("webview 1 post_data = " + post_data);
		logger.v("webview 1 isPostDate  = " + isPostDate);

		getIntent().getStringExtra(TITLE);

		WebChromeClient mWebChromeClient = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (TextUtils.isEmpty(title)) {
					title = "妙店";
				}

				// Stored under the URL of the last started page so onPageFinished can look the
				// title up by its own URL.
				titles.put(currentUrl, title);
				super.onReceivedTitle(view, title);
			}
		};
		mWebView.setWebChromeClient(mWebChromeClient);

		if (pushIsReq) {
			// 请求网络
			logger.v("push 999 load===");
			pushGetWebUrl();
		}
		initWebView();

		// Any download the page starts is handed to DownloadUtil.downloadAPK with the download
		// URL.
		mWebView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition,
					String mimetype, long contentLength) {
				DownloadUtil.downloadAPK(WebViewActivity.this, url,
						null);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared so a link that opened a follow-up screen can open it again after the user
		// returns here.
		lastUrl = "";
        if (isRef) {
        	// 调用js刷新
        	logger.v("web1 js ref ===");
        	mWebView.loadUrl("javascript:main();");
		}
        
      //判断银行卡名称
		String bankName = FileUtil.loadString(this, "webview_ban_name");
		// A non-empty saved bank value goes to the page through handler2, which clears the stored
		// value once it has been delivered.
		if (!TextUtils.isEmpty(bankName)) {
			Message msg = new Message();
			Bundle bundle = new Bundle();

			bundle.putString("bank", bankName);

			msg.setData(bundle);
			handler2.sendMessage(msg);
		}
        
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Set to null after unregistering so a repeated call skips the unregister.
		if (mRefreshReceiver != null) {
			BoxApplication.getLocalBroadcastManager().unregisterReceiver(mRefreshReceiver);
			mRefreshReceiver = null;
		}
		
		if (mWebView != null) {
			mWebView.destroy();
		}
	}

	/**
	 * Starts an intent that carries only the URL as data; returns true when startActivity did not
	 * throw and false when no activity accepted it.
	 */
	public boolean joinQQGroup(String url) {
		Intent intent = new Intent();
		intent.setData(Uri.parse(url));
		boolean ret = false;
		try {
			startActivity(intent);
			ret = true;
		} catch (Exception e) {
		}
		return ret;
	}
	
	/**
	 * Opens the URL in the dialog activity sliding up from the bottom, with the is_gone_cancel
	 * flag set; the from_who extra is added only when this screen was opened with one particular
	 * title.
	 */
	private void dialogActivityDown2UpShow(String url) {
		String preViewUrl = url;
		Intent intent = new Intent(this, WebViewActivity_Dialog.class);
		intent.putExtra("is_gone_cancel", true);
		intent.putExtra(WebViewActivity.URL, preViewUrl);
		
		if (!TextUtils.isEmpty(titleStr) && titleStr.equals("找货源")) {
			intent.putExtra("from_who", "one_key_mode");
		}
		
		startActivity(intent);
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);

	}

	// 从左往右
	private void activityLeftToRight(String url) {
		// Setting webviewJumpType here also changes this screen's own back-button handling in
		// onClick and webview_Goback, not only the extra passed to the next screen.
		if (url.contains(APPINCOMEVIEW)
				|| url.contains(APP_INCOMEVIEW)) {
			webviewJumpType = WEBVIEW_INCOME;
		}
		// 记录url地址，避免重复跳转
		logger.v("web1  左右跳转===" + url);
		// lastUrl blocks a second launch for the same URL until onResume clears it: two overrides
		// of the same link open one screen, while a different link replaces lastUrl and opens
		// another.
		if (TextUtils.isEmpty(lastUrl)) {
			lastUrl = url;
			logger.v("finalUrl web1====" + url);
			Intent intent = new Intent(this, WebViewActivity2.class);
			intent.putExtra(WebViewActivity.URL, url);
			intent.putExtra(WebViewActivity2.IS_Close_Cancel, true);
			intent.putExtra(WebViewActivity2.WEBVIEW_TYPE, webviewJumpType);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

		} else if (!lastUrl.equals(url)) {
			lastUrl = url;
			logger.v("web1 2次url不相等正常=url======" + lastUrl);
			Intent intent = new Intent(this, WebViewActivity2.class);
			intent.putExtra(WebViewActivity.URL, url);
			intent.putExtra(WebViewActivity2.IS_Close_Cancel, true);
			intent.putExtra(WebViewActivity2.WEBVIEW_TYPE, webviewJumpType);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	// 自下往上的dialogstyle
	private void activiyDownToUp_DialogStyle(String url) {
		
		// Unlike the other launchers this one is not guarded by lastUrl, so each matching link
		// opens a new dialog.
		String preViewUrl = url;
		Intent intent = new Intent(this, WebViewActivity_Dialog.class);
		intent.putExtra(WebViewActivity.URL, preViewUrl);
		startActivity(intent);
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);

	}

	/**
	 * Called from both onPageStarted and shouldOverrideUrlLoading for the same link, so the
	 * lastUrl check stops the full-screen activity from being opened twice.
	 */
	private void activityDownToUp(String url) {

		if (TextUtils.isEmpty(lastUrl)) {
			lastUrl = url;
			logger.v("finalUrl web1====" + url);
			Intent intent = new Intent(this, WebViewActivity_Up.class);
			intent.putExtra(WebViewActivity.URL, url);
			startActivity(intent);
			overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);

		} else if (lastUrl.equals(url)) {

			logger.v("web1=2次url相等 忽略====");
		} else {
			lastUrl = url;
			logger.v("web1=2次url不相等正常=url====" + lastUrl);
			Intent intent = new Intent(this, WebViewActivity_Up.class);
			intent.putExtra(WebViewActivity.URL, url);
			startActivity(intent);
			overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);

		}

	}
	
    /**
     * Request code 0 is not checked in onActivityResult, which treats any OK result with data as a
     * scan.
     */
    private void saomiaoEWM() {
		Intent intent = new Intent(this, CaptureActivity.class);
		startActivityForResult(intent, 0);
	}
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The scan_result string is passed to handler rather than to the page directly, so the
        // JavaScript call runs from the handler's message queue.
        if (resultCode == RESULT_OK) {
        	if (data != null) {
        		barcode = data.getStringExtra("scan_result");
                logger.v(" web 1 scan result = " + barcode);
                
                Message msg = new Message();
 			   Bundle bundle = new Bundle();
 			   bundle.putString("code", barcode);
 			   msg.setData(bundle);
 			   handler.sendMessage(msg);
			}
        }
    }
	

	/**
	 * Receives the saved bank value posted by onResume.
	 */
	Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String bank = msg.getData().getString("bank");
			logger.v("bank ============" + bank);
			
			// Expects two parts split at a slash: the first goes to getbank unchanged and the
			// second is URL-decoded as UTF-8, so "A/B%20C" calls getbank("A","B C").
			String[] text = bank.split("\\/");
			String text1 = text[0];
			String s = text[1];
			
			try {
				String s2 = java.net.URLDecoder.decode(s,"UTF-8");
				
				mWebView.loadUrl("javascript:getbank(" + JSONObject.quote(text1) + "," + JSONObject.quote(s2) + ");");
				
				// Reached only after the call succeeded, so a value that fails to decode stays
				// stored.
				FileUtil.saveString(WebViewActivity.this, "webview_ban_name", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	};

	/**
	 * Receives scan results posted by onActivityResult.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String res = msg.getData().getString("code");
			logger.v("res ============" + res);

			// 扫描结果作为js字符串字面量传入，避免注入
			mWebView.loadUrl("javascript:getCode(" + JSONObject.quote(res) + ");");
		}
	};
    
	
	/**
	 * 初始化webview
	 */
	private void initWebView() {

		// Passing the current time as the cutoff deletes every cache entry modified before now.
		clearCacheFolder(getCacheDir(), System.currentTimeMillis());
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.setWebViewClient(mWebViewClient);
		WebSettings w = mWebView.getSettings();
		w.setJavaScriptEnabled(true);
		w.setCacheMode(WebSettings.LOAD_NO_CACHE);
		w.setDefaultTextEncodingName("utf-8");
		// Exposes MyJavaScriptInterface to page script as window.ewmcode; on API 17 and later only
		// its @JavascriptInterface methods can be called.
		mWebView.addJavascriptInterface(new MyJavaScriptInterface(), "ewmcode");
		
	    //设置useragent
		String userAgent = w.getUserAgentString();
		String nowVersion = AppUtil.getAppVersion(getApplicationContext());
		// Appends a fixed app tag and the app version to the default agent without a separating
		// space, so pages can recognise the app and its version.
		w.setUserAgentString(userAgent+ "jinyuanbao Version/" + nowVersion);
		logger.v("userAgent====");
		
		if (isPostDate) {
			mWebView.loadUrl(mLoadUrl);
		} else {
			mWebView.loadUrl(mLoadUrl);
		}
	}
	
	/**
	 * Methods that page script calls through the ewmcode bridge; WebView runs them on its own
	 * background thread, not the UI thread.
	 */
	class MyJavaScriptInterface {

		@JavascriptInterface
		public void processHTML(String html) {
			if (null != html) {
				Message m = new Message();
				m.what = MSG_SET_TITLE;
				m.obj = html;
			}
		}

		@JavascriptInterface
		public void refreshGoodsList() {
			AppUtil.sendRefreshGoodsList();
		}

		/**
		 * Expects a JSON string with title, url, imgurl and desc; missing keys become empty
		 * strings through optString, and malformed JSON is only logged.
		 */
		@JavascriptInterface
		public void share(String str) {
			logger.v(" js call share----> " + str);
			try {
				JSONObject jsonObject = new JSONObject(str);
				String title = jsonObject.optString("title");
				String shareUrl = jsonObject.optString("url");
				String imgurl = jsonObject.optString("imgurl");
				String desc = jsonObject.optString("desc");
				ShareUtil.showShare(imageLoader, WebViewActivity.this, false, null, null, null, shareUrl, desc, imgurl, title, null, null);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	private WebViewClient mWebViewClient = new WebViewClient() {

		// Returning true stops the WebView from loading the URL itself. http and https links go to
		// the first marker that matches, in the order written, and the fallback loads the URL
		// explicitly. Other schemes are handed to other apps, and only a failed launch of an
		// unknown scheme returns false so the WebView tries it.
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			logger.v("web1 override url = " + url);
			boolean b = true;
			if (!TextUtils.isEmpty("should---->" + url)) {

				if (url.startsWith("http://") || url.startsWith("https://")) {
					if (url.startsWith("http://" + SHARE_YOUHUI + "/")) {
						logger.v(" 分享优惠券 ");
						shareYouHui(url);
					} else if (url.contains(FENCHEN_URL)) {
						
					} else if (url.contains(SAOMIAO_URL)) {
						logger.v(" EWM===");
						saomiaoEWM();
					} else if (url.contains(DIALOG_URL)) {
						logger.v("web1  自下往上 dialog样式====");
						activiyDownToUp_DialogStyle(url);
					} else if (url.contains(JUMP_LEFT_URL)) {
						logger.v("web1  左右===");
						activityLeftToRight(url);
					} else if (url.contains(JUMP_TO_UP)) {
						logger.v("web1  自下往上全界面====");
						activityDownToUp(url);
					} else if (url.contains(TRANSLUCENT_POP_UP)){						
						dialogActivityDown2UpShow(url);
					} else {
						// 其他的取url
						mWebView.loadUrl(url);
					}
				} else if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
					// mailto, geo and tel links open through ACTION_VIEW; when no app handles them
					// this is logged and true is still returned.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						logger.v("no activity for url = " + url);
					}
				} else {
					logger.v("xitongchuli=======");
					// Any other scheme becomes an intent that carries only the URL as data.
					Intent intent = new Intent();
					intent.setData(Uri.parse(url));
					try {
						startActivity(intent);
					} catch (Exception e) {
						b = false;
					}
				}
			}

			return b;

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			logger.v("web1 onpage finish url = " + url);
			// The WebView is made visible here, and the cached title for this URL is shown, or a
			// default when none was received.
			mWebView.setVisibility(View.VISIBLE);
			hideProgressBar();
			String title = titles.get(url);
			if (TextUtils.isEmpty(title)) {
				title = "妙店";
			}
			mTitle.setText(title);

			if (!TextUtils.isEmpty(url) && url.contains(REF_GOODS_LIST)) {
				// Sets ProductManageFragment.isRef and broadcasts a goods-list refresh when the
				// page URL carries the refresh marker.
				ProductManageFragment.isRef = true;
				AppUtil.sendRefreshGoodsList();	
			}
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			logger.v("web1 activity1 onPageStarted url = " + url);
			if (!TextUtils.isEmpty(url)) {
				if (url.contains(TRANSLUCENT_POP_UP)) {
					dialogActivityDown2UpShow(url);
					mWebView.stopLoading();
				} else if (url.contains(JUMP_TO_UP)) {
					logger.v("web1  自下往上全界面====");
					activityDownToUp(url);
					mWebView.stopLoading();
				}
			}
			// Recorded even for loads stopped above, so titles arriving afterwards are filed under
			// this URL.
			currentUrl = url;
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			super.onReceivedSslError(view, handler, error);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

	};
	
	/**
	 * The hardware back key walks page history first and only falls back to the default behaviour
	 * when there is no history; unlike the back button it skips the income handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// 按返回键且网页可后退
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			logger.v("web1 goback==");
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Walks history through webview_Goback while there is history; otherwise closes the screen
		// and, on an income page, sets ShopFragment.back_isRefresh.
		case R.id.detailback:
			if (mWebView != null) {
				if (mWebView.canGoBack()) {
					logger.v("web1 goback==");
					webview_Goback();
				} else {
					logger.v("web1 finish==");
					if (!TextUtils.isEmpty(webviewJumpType)
							&& webviewJumpType.equals(WEBVIEW_INCOME)) {
						// 调用刷新
						logger.v("web1 shouru  ref ===");
						ShopFragment.back_isRefresh = true;
					}
					finish();
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				}
			}
			break;

		// Closes the screen regardless of page history.
		case R.id.back_home:
			logger.v("关闭h5==");
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * On an income page back does not walk history: it broadcasts the refresh action, which any
	 * registered instance including this one receives, sets ShopFragment.back_isRefresh and
	 * closes.
	 */
	private void webview_Goback() {
		if (!TextUtils.isEmpty(webviewJumpType)
				&& webviewJumpType.equals(WEBVIEW_INCOME)) {
			// 发个通知  收入
			logger.v("web1 shouru goback==");	
			Intent intent = new Intent();
			intent.setAction("action.webview.refresh");
			BoxApplication.getLocalBroadcastManager().sendBroadcast(intent);
			
			ShopFragment.back_isRefresh = true;
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		} else {
		logger.v("web1 normal goback==");
		mWebView.goBack();
		}
	}


	private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action.webview.refresh")) {
				String edata = AppUtil.getEDate(context);
				// Builds HostUtil.HOST followed by the income marker, /index/eData/ and the
				// current eData; history is cleared first so back cannot return to the stale page.
				String shouruUrl = HostUtil.HOST + APPINCOMEVIEW + "/index/eData/"+ edata;
				logger.v("广播通知刷新界面===="+shouruUrl);
				if (mWebView != null) {
					mWebView.clearHistory();				
				}
				mWebView.loadUrl(shouruUrl);
			}

		}

	};
	
	/**
	 * 递归删除目录中修改时间早于给定时间的文件
	 */
	private int clearCacheFolder(File dir, long numDays) {
		// numDays is compared with lastModified, so it works as an epoch-millisecond cutoff.
		// Subdirectories are emptied first because File.delete removes only empty directories; the
		// count includes both files and directories removed.
		int deletedFiles = 0;
		if (dir!= null && dir.isDirectory()) {
			try {
				for (File child:dir.listFiles()) {

					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child, numDays);
					}

					if (child.lastModified() < numDays) {
						if (child.delete()) {
							deletedFiles++;
						}
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}

	public static void synCookies(Context context, String url) {
		// createInstance must come before CookieSyncManager.getInstance, which throws if no
		// instance exists; cookies are then accepted, session cookies dropped and the store
		// synced.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();
		CookieSyncManager.getInstance().sync();
	}
	
	private void shareYouHui(String url) {
		int start = "http://share/".length();
		String substring = url.substring(start);
		try {
			substring = URLDecoder.decode(substring);
			logger.v(" substring = " + substring);
			JSONObject jsonObject = new JSONObject(substring);
			String title = jsonObject.optString("title");
			String shareUrl = jsonObject.optString("url");
			String imgurl = jsonObject.optString("imgurl");
			String desc = jsonObject.optString("desc");
			ShareUtil.showShare(imageLoader, WebViewActivity.this, false, null, null, null, shareUrl, desc, imgurl, title, null, null);
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		
	}
	
	// 请求web url
	private void pushGetWebUrl() {
		// The answer comes back to this activity's onSuccess or onFailure under PUSH_GET_WEBURL.
		RequestParams params = new RequestParams();
		params.put("pushid", pushId);
		AppPushGetUrlRequest r = new AppPushGetUrlRequest(this, params, this, PUSH_GET_WEBURL);
		HttpManager.getInstance().post(r);
	}

	@Override
	public void onSuccess(int msg, Object result) {
		switch (msg) {
		case PUSH_GET_WEBURL:
			String url = (String) result;
			String eData = AppUtil.getEDate(this);
			// A server URL X with eData E loads X/eData/E.
			mLoadUrl = url + "/eData/" + eData;
			mWebView.loadUrl(mLoadUrl);
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
		switch (msg) {
		case PUSH_GET_WEBURL:
			// On failure a toast is shown and the screen closes, so finish may still route to the
			// main activity.
			Toast.makeText(this, "服务器或网络有点忙，请稍候再试", Toast.LENGTH_LONG).show();
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void finish() {
		// The main activity is started before super.finish so the task keeps a live screen;
		// CLEAR_TOP with SINGLE_TOP reuses an existing main activity instead of stacking a new
		// one.
		if (shouleReturnMainActivity()) {
			Intent contentIntent = new Intent(this, MainActivity.class);
			contentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(contentIntent);
			logger.d("start from push，back to main activity");
		}
		super.finish();
	}
	
	private boolean shouleReturnMainActivity() {
		ActivityManager activityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
		// Looks only at the foreground task. Returns true only when its root is neither the
		// splash, guide nor main activity and the task holds a single activity; class names are
		// matched by substring of the simple name.
		ComponentName cn = activityManager.getRunningTasks(1).get(0).baseActivity;
		int activityCount = activityManager.getRunningTasks(1).get(0).numActivities;
		String string = cn.getClassName();
		boolean return2MainActivity;
		if (string.contains(SplashActivity.class.getSimpleName()) || string.contains(NewGuidActivity.class.getSimpleName())) {
			return2MainActivity = false;
		} else {
			logger.v("activity_name:" + string + "  activitycount = " + activityCount);
			return2MainActivity = cn.getClassName().indexOf(MainActivity.class.getSimpleName()) < 0 && activityCount == 1;
		}
		return return2MainActivity;
	}
}
