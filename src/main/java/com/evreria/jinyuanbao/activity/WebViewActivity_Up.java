/*
 * Shows a full-screen WebView that loads a URL passed in the launching Intent and sends link
 * clicks either to native screens (a barcode scanner and two other WebView activities) or to
 * system handlers. onCreate reads the Intent extras, sets up title and download handling, and
 * calls initWebView, which empties the cache folder, enables JavaScript, resets cookies and starts
 * the load. Scanner results and a bank name stored through FileUtil come back through two
 * Handlers, which pass the value to the page by calling a JavaScript function. The last
 * intercepted URL is kept in loadUrl so the back button can react to it. isPostDate and
 * is_close_cancel are static, so all instances share them.
 */
package com.evreria.jinyuanbao.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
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

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.shakeactivity.TranslateAnimationActivity;
import com.evreria.jinyuanbao.util.DownloadUtil;
import com.evreria.jinyuanbao.util.FileUtil;
import com.evreria.jinyuanbao.view.LoadingInfoView;
import com.google.zxing.client.android.CaptureActivity;

import java.io.File;

@SuppressLint("JavascriptInterface")
public class WebViewActivity_Up extends TranslateAnimationActivity implements View.OnClickListener {
	private static final IJYBLog logger = JYBLogFactory.getLogger("[WebViewActivity_Up]");
	private WebView mWebView = null;
	private String mLoadUrl = null;
	private String post_data = null;
	private TextView mTitle = null;
	private LoadingInfoView mLoadingInfoView;
	private TextView mNumHint = null;
	public static final int MSG_SET_TITLE = 1;
	public static final int MSG_HIDE_PROGRESS = 0;
	public static final String POSTDATE = "postdate";
	public static final String POST_DATE_B = "post_date_b";
	/**
	 * Static, so the value from the most recently created instance overwrites any earlier one.
	 */
	public static boolean isPostDate = false;
	public static final String SHOWBUYCAR = "showbuycar";
	public static final String WEBVIEWTYPE = "webview_type";//判断webview写类型的key
	private String barcode = "";
	private Button backHomeBtn;
	/**
	 * Path fragments looked for in intercepted URLs: the first makes the back button step back an
	 * extra time, the second hands the page to WebViewActivity2.
	 */
	private static String JUMP_2_BACK = "/jumpBack2";
	private static String JUMP_TO_DOWN = "/dismiss";
	public static String IS_Close_Cancel = "";
	public static boolean is_close_cancel = false;
	/**
	 * Most recent URL passed to shouldOverrideUrlLoading, read by the back button.
	 */
	private String loadUrl ="";
	public static String WEBVIEW_INCOME = "webviewincome";
	/**
	 * Read from the launching Intent and forwarded unchanged to WebViewActivity2.
	 */
	private String webviewJumpType="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because window features cannot be requested once content
		// has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		
		mWebView = (WebView) findViewById(R.id.webviewshow);
	    mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	    mTitle = (TextView) findViewById(R.id.huodongtitle);
	    findViewById(R.id.detailback).setOnClickListener(this);
	    backHomeBtn = (Button) findViewById(R.id.back_home);
	    backHomeBtn.setOnClickListener(this);
	    
		mLoadUrl = this.getIntent().getStringExtra("url");
		webviewJumpType=this.getIntent().getStringExtra("webview_type");
	    post_data = this.getIntent().getStringExtra(POSTDATE);
	    isPostDate = this.getIntent().getBooleanExtra(POST_DATE_B, false);
	    // When true, the close button is hidden and only the back arrow is left.
	    is_close_cancel = this.getIntent().getBooleanExtra(IS_Close_Cancel, false);
	    logger.v("is_close_cancel====="+is_close_cancel);
	    if(is_close_cancel){
	    	backHomeBtn.setVisibility(View.GONE);
	    }else{
	    	backHomeBtn.setVisibility(View.VISIBLE);
	    }
	    mNumHint = (TextView) findViewById(R.id.menu_local_shortcut_number);
	    
	    // 跳转过来并且显示
	    if (this.getIntent().getBooleanExtra(SHOWBUYCAR, false)) {
	    	findViewById(R.id.buycar).setVisibility(View.VISIBLE);
	    	findViewById(R.id.buycar).setOnClickListener(this);
	    	mNumHint.setVisibility(View.VISIBLE);
		}
	    
	    if (!(mLoadUrl == null || mLoadUrl.startsWith("http"))) {
			mLoadUrl = "http://" + mLoadUrl;
		}
		logger.v("url = " +mLoadUrl);
		logger.v("post_data = " +post_data);
		logger.v("isPostDate  = " +isPostDate);
		
		final String title_app=getIntent().getStringExtra("title");
		
		WebChromeClient mWebChromeClient = new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				logger.v("webview title =2==" +title);
				if (!TextUtils.isEmpty(title)) {
					mTitle.setText(title);
				} else if(!TextUtils.isEmpty(title_app)){
					mTitle.setText(title_app);
				}else{
					mTitle.setText("妙店");
				}
			}
		};
		mWebView.setWebChromeClient(mWebChromeClient);
		
		initWebView();
		mLoadingInfoView = (LoadingInfoView) findViewById(R.id.errorview);
		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition,
			        String mimetype, long contentLength) {

				// Every download the page starts is passed here, whatever its mimetype or size.
				DownloadUtil.downloadAPK(WebViewActivity_Up.this, url, null);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A non-empty stored value is sent to handler2, which passes it to the page and clears it,
		// so each saved name reaches the page only once.
		String name =  FileUtil.loadString(WebViewActivity_Up.this,"webview_ban_name");
		if (!TextUtils.isEmpty(name)) {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("bank", name);
			msg.setData(bundle);
			handler2.sendMessage(msg);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mWebView != null) {
			mWebView.destroy();
		}
	}

	private WebViewClient mWebViewClient = new WebViewClient(){
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			logger.v("web2 override url = " + url);
			boolean isprocessed = true;
	        if (!TextUtils.isEmpty(url)) {
	        	// Recorded before any branch, so the back button sees even URLs that open another
	        	// screen.
	        	loadUrl = url;
	            if (url.startsWith("http://") || url.startsWith("https://")) {
	            	if(url.contains(WebViewActivity.FENCHEN_URL)){
	            		// consumed without loading
	            	}else if (url.contains(WebViewActivity.SAOMIAO_URL)) { //扫一扫
	            		logger.v("=======EWM==========");
	            		saomiaoEWM();
	            		
	            	}else if (url.contains(WebViewActivity.JUMP_LEFT_URL)) { //从右往左打开webview
	            		logger.v("=activity2  左右跳转==========");
	            		String preViewUrl = url;
						Intent intent  = new Intent(WebViewActivity_Up.this, WebViewActivity.class);
						intent.putExtra("url", preViewUrl);
						intent.putExtra(WebViewActivity.IS_Close_Cancel, true);
						WebViewActivity_Up.this.finish();
						// The current screen finishes before the new WebViewActivity opens, so
						// going back from there does not return here.
						WebViewActivity_Up.this.startActivity(intent);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						
	            	}else if(url.contains(JUMP_TO_DOWN)){
	            		String preViewUrl = url;
	            		Intent intent = new Intent(WebViewActivity_Up.this,WebViewActivity2.class);
	            		intent.putExtra(WebViewActivity2.WEBVIEW_TYPE, webviewJumpType);
	            		intent.putExtra("url", preViewUrl);
	            		intent.putExtra(WebViewActivity2.IS_Close_Cancel, true);
						startActivity(intent);
						WebViewActivity_Up.this.finish();
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						
					}else {
	            		mWebView.loadUrl(url);
	            	}
	            }else if(url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")){
	            	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		    		try {
		    			// If no app can handle the link, it is only logged, and true is still
		    			// returned, so the WebView does not try to load it.
		    			startActivity(intent);
		    		} catch (ActivityNotFoundException e) {
		    			logger.v("no activity for url = " + url);
		    		}
	            } else {
	            	logger.v("xitongchuli=======");
	                // This intent has data but no action. If starting it throws, false is returned
	                // and the WebView tries to load the URL itself.
	                Intent intent = new Intent();
					intent.setData(Uri.parse(url));
					try {
						startActivity(intent);
					} catch (Exception e) {
						isprocessed = false;
					}
	            }
	        }
	        return isprocessed;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			logger.v("web1 onpage finish url = " + url);
			// Hides the loading overlay that onPageStarted showed, so each page load shows and
			// then hides it once.
			mLoadingInfoView.setVisibility(View.GONE);
			mWebView.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			showLoading();
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,SslError error) {
			// default handling cancels the load
			super.onReceivedSslError(view, handler, error);
		}
		
	};
	
	
	private void showLoading() {
		mLoadingInfoView.setVisibility(View.VISIBLE);
		mLoadingInfoView.showLoading();
	}
	
	private void saomiaoEWM(){
		Intent newIntent = new Intent(WebViewActivity_Up.this,  CaptureActivity.class);
		// Request code 0 is not checked on return; any RESULT_OK result carrying data is treated
		// as a scan.
		startActivityForResult(newIntent, 0);
	}
	@Override  
	public void onActivityResult(int requestCode, int resultCode, Intent data) {  
		if (resultCode == RESULT_OK) {
			if (data != null) {
				// The scanner returns its text under the "scan_result" key. It is passed to the
				// page's getCode function on the main thread through handler.
				barcode = data.getStringExtra("scan_result");
				logger.v(" ===================scan result = " +barcode);
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("code", barcode);
				msg.setData(bundle);;
				handler.sendMessage(msg);
			}
		}
	}
	
	
	Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String bank =  msg.getData().getString("bank");
			logger.v("bank ============" +bank);
			// Calls the page's global getbank function and then clears the stored name.
			mWebView.loadUrl("javascript:getbank('" + escapeJs(bank) + "');");
			FileUtil.saveString(WebViewActivity_Up.this,"webview_ban_name","");
		}
	};
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String res =  msg.getData().getString("code");
			logger.v("res ============" +res);
			mWebView.loadUrl("javascript:getCode('" + escapeJs(res) + "');");
		}
	};
	
	// Escapes a value for use inside a single-quoted JavaScript string.
	private static String escapeJs(String value) {
		// Backslashes are escaped first so the backslashes added for quotes and line breaks are
		// not doubled: it's becomes it\'s. A null input becomes the text "null".
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}
	
	class MyJavaScriptInterface {
		@JavascriptInterface
		public void processHTML(String html) {
			if (html != null) {
				Message m = new Message();
				m.what = WebViewActivity_Up.MSG_SET_TITLE;
				m.obj = html;
			}
		}
	}
	
	private void initWebView() {
		// Passing the current time as the cut-off removes every cache file modified before now.
		clearCacheFolder(getCacheDir(), System.currentTimeMillis());
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// The client is set before loadUrl below so the very first navigation already goes through
		// shouldOverrideUrlLoading.
		mWebView.setWebViewClient(mWebViewClient);
		WebSettings w = mWebView.getSettings();
		w.setJavaScriptEnabled(true);
		w.setDefaultTextEncodingName("utf-8");
		mWebView.addJavascriptInterface(new MyJavaScriptInterface(), "ewmcode");

		// 在js中调用window.ewmcode.processHTML(content)，便会触发processHTML这个函数  
		WebViewActivity_Up.synCookies(this, mLoadUrl);      
		String userAgent = w.getUserAgentString();
        // The added marker lets the server's pages detect this app from the user-agent string.
        w.setUserAgentString(userAgent + "jinyuanbao");
        logger.v("userAgent====");
        if(isPostDate) {
			mWebView.loadUrl(mLoadUrl);
		} else {
			mWebView.loadUrl(mLoadUrl);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key steps back through the page history first and leaves the activity only when
		// there is no history.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			logger.v("goback==");
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.detailback:
				if(mWebView != null) {
					// After this extra step back, the regular check below still runs, so a page
					// whose URL has this marker can go back twice.
					if(loadUrl.contains(JUMP_2_BACK)){ //回退url
						logger.v("jump 2 back==============");
						mWebView.goBack();
					}
					if(mWebView.canGoBack()) {
						logger.v("goback==");
						mWebView.goBack();
					} else {
						logger.v("finish==");
						WebViewActivity_Up.this.finish();
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					}
				}
				break;
			case R.id.back_home:
				//点击叉叉关闭h5
				logger.v("关闭h5==");
				WebViewActivity_Up.this.finish();
				// Closes with a slide-down animation, unlike the back arrow, which slides to the
				// right.
				overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
				break;
		}
	}

	private int clearCacheFolder(File dir, long numDays) {
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                // If listFiles returns null, the loop throws, the exception is caught, and the
                // count so far is returned.
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, numDays);
                    }
                    // Child files are counted before their folder is checked, so the folder is
                    // deleted only if it is empty by then. For example, a folder with two old
                    // files returns 3.
                    if (child.lastModified() < numDays) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }
	        
	public static void synCookies(Context context, String url) {      
		CookieSyncManager.createInstance(context);      
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Clears session cookies and keeps persistent ones. The url argument is not used.
		cookieManager.removeSessionCookie();//移除
		CookieSyncManager.getInstance().sync();      
	}
}
