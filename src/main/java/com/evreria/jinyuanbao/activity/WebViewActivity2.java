/*
 * Shows a web page whose URL and display flags arrive as Intent extras, and steers every link the
 * page follows. shouldOverrideUrlLoading checks URL fragments in a fixed order to open another
 * activity, start a barcode scan, go home, show a date picker, or else load the URL in place.
 * Results return to the page as JavaScript calls through loadUrl: a scan result reaches getCode
 * through handler, a saved bank string reaches getbank through handler2 on resume, and a picked
 * date reaches main through setDate. The chrome client stores each page title under the URL
 * recorded in onPageStarted, and onPageFinished looks it up for the header. Several exits set
 * static refresh flags on ShopFragment or WebViewActivity, or send the action.webview.refresh
 * local broadcast, before finishing.
 */
package com.evreria.jinyuanbao.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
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
import android.widget.DatePicker;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.application.BoxApplication;
import com.evreria.jinyuanbao.fragment.ShopFragment;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.shakeactivity.TranslateAnimationActivity;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.util.DownloadUtil;
import com.evreria.jinyuanbao.util.FileUtil;
import com.evreria.jinyuanbao.util.HostUtil;
import com.google.zxing.client.android.CaptureActivity;

import java.io.File;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("JavascriptInterface")
public class WebViewActivity2 extends TranslateAnimationActivity implements View.OnClickListener{
	
	private static final IJYBLog logger =  JYBLogFactory.getLogger("[WebViewActivity2]");
	public static final int MSG_HIDE_PROGRESS = 0;
	public static final int MSG_SET_TITLE = 1;
	private WebView mWebView = null;
	private String mLoadUrl = null;
	private String post_data = null;
	private TextView mTitle = null;
	private TextView mNumHint = null;
	public static final String POSTDATE = "postdate";
	public final static String POST_DATE_B = "post_date_b";
	/**
	 * Static, so the value read in onCreate is shared by every instance of this class. initWebView
	 * reads it afterwards.
	 */
	public static boolean isPostDate = false;
	public static final String SHOWBUYCAR = "showbuycar";
	private String barcode = "";
	/**
	 * Stops activiyLeftToRight from opening the same URL twice in a row. onResume resets it to
	 * empty, so the same link can open again after the user comes back.
	 */
	private String lastUrl = "";
	private String webviewJumpType = "";
	private Button backHomeBtn;
	private static String JUMP_TO_UP = "/present";
	private static String GO_TOHOME = "/goindex/";
	private static final String APPINCOMEVIEW = "AppIncomeview";
	public static String IS_Close_Cancel = "";
	/**
	 * Static and set from the Intent in onCreate. When true, the back-home button is hidden.
	 */
	public static boolean is_close_cancel = false;
	private String currentTitle;
	/**
	 * Set in onPageStarted. onReceivedTitle uses it as the key for the title it stores.
	 */
	private String currentUrl;
	public static String WEBVIEW_TYPE = "webview_type";
	public static String WEBVIEW_INCOME = "webviewincome";
	public static String WEBVIEW_YOUHUI = "webviewyouhui";
	private static String DATA_PICKER = "datepicker";
	private static String TYPE_START ="start";
	private TextView guizeTextView;
	
	/**
	 * Start and end bounds from the datepicker URL, converted from seconds to milliseconds by
	 * selectDate.
	 */
	private long tempStartTime;
	private long tempEndTime;
	/**
	 * Third path segment of the datepicker URL. It is compared with TYPE_START to pick which bound
	 * seeds the picker, and it is passed back to main as that call's second argument.
	 */
	private String mCurrentType;
	/**
	 * Date shown in the picker. month is zero-based, as in Calendar and DatePicker, so
	 * getSettedMillSeconds adds 1 before formatting.
	 */
	private int year;
	private int month;
	private int day;
	
	/**
	 * Page titles keyed by URL, filled by the chrome client and read in onPageFinished.
	 */
	private Map<String,String> titles = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);

		mWebView 			= (WebView) findViewById(R.id.webviewshow);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		mTitle 				= (TextView) findViewById(R.id.huodongtitle);
		
		findViewById(R.id.detailback).setOnClickListener(this);
		
		backHomeBtn = (Button) findViewById(R.id.back_home);
		backHomeBtn.setOnClickListener(this);
		
		guizeTextView = (TextView) findViewById(R.id.guizeshuoming);
		guizeTextView.setOnClickListener(this);

		mLoadUrl 			= getIntent().getStringExtra("url");
		webviewJumpType     = getIntent().getStringExtra(WEBVIEW_TYPE);
		
		post_data 			= getIntent().getStringExtra(POSTDATE);
		isPostDate 			= getIntent().getBooleanExtra(POST_DATE_B, false);
		is_close_cancel     = getIntent().getBooleanExtra(IS_Close_Cancel, false);
		
		logger.v("webviewJumpType==2==" + webviewJumpType);
		
		// The flag hides the back-home button. When the extra is absent it defaults to false, so
		// the button stays visible.
		if(is_close_cancel){
			backHomeBtn.setVisibility(View.GONE);
		}else{
			backHomeBtn.setVisibility(View.VISIBLE);
		}
		
		// The rules link shows only for the WEBVIEW_YOUHUI type. In every other case it keeps its
		// layout visibility.
		if(!TextUtils.isEmpty(webviewJumpType) && (webviewJumpType.equals(WEBVIEW_YOUHUI))){
			guizeTextView.setVisibility(View.VISIBLE);
		}
		
		mNumHint = (TextView) findViewById(R.id.menu_local_shortcut_number);

		IntentFilter filter = new IntentFilter();
		filter.addCategory(Intent.CATEGORY_DEFAULT);

		BoxApplication.getLocalBroadcastManager().registerReceiver(mRefreshReceiver, filter);
		
		if (getIntent().getBooleanExtra(SHOWBUYCAR, false)) {
			findViewById(R.id.buycar).setVisibility(View.VISIBLE);			
			findViewById(R.id.buycar).setOnClickListener(this);
			mNumHint.setVisibility(View.VISIBLE);
		}

		if(mLoadUrl != null && !mLoadUrl.startsWith("http")){
			mLoadUrl = "http://" + mLoadUrl;
		}

		logger.v("url = " + mLoadUrl);
		logger.v("post_data = " + post_data);
		logger.v("isPostDate  = " + isPostDate);
		
		getIntent().getStringExtra("title");

		WebChromeClient mWebChromeClient = new WebChromeClient(){
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// A page with no title gets the fixed fallback title here, and onPageFinished uses
				// the same fallback when its lookup finds nothing.
				if(TextUtils.isEmpty(title)){
					title = "妙店";
				}
				titles.put(WebViewActivity2.this.currentUrl, title);
				super.onReceivedTitle(view, title);
				logger.v("webview 2 title ===" + title);
			}
			
		};
		mWebView.setWebChromeClient(mWebChromeClient);

		// Runs after the chrome client is set, because initWebView starts the first load.
		initWebView();
		
		mWebView.setDownloadListener(new MyWebViewDownLoadListener());
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Clearing lastUrl here lets a left-to-right jump to the URL opened last time fire again.
		lastUrl = "";
		//拿到银行名称
		String banktitle = FileUtil.loadString(this, "webview_ban_name");
		if(!TextUtils.isEmpty(banktitle)){
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("bank", banktitle);
			msg.setData(bundle);
			handler2.sendMessage(msg);
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Set to null after unregistering, so this block runs only once.
		if(mRefreshReceiver != null){
			BoxApplication.getLocalBroadcastManager().unregisterReceiver(mRefreshReceiver);
			mRefreshReceiver = null;
		}
		if(mWebView != null){
			mWebView.destroy();
		}
	}


	private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

		}
	};

	/**
	 * Opens the URL as a sheet that slides up from the bottom. This activity does not finish, so
	 * it stays underneath.
	 */
	private void activiyDownToUp_DialogStyle(String loadUrl) {
		Intent intent = new Intent(WebViewActivity2.this, WebViewActivity_Dialog.class);
		intent.putExtra("url", loadUrl);
		startActivity(intent);
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out); 
	}

	/**
	 * Opens finalUrl in WebViewActivity and tags URLs containing AppIncomeview with the income
	 * type. On the first jump since lastUrl was cleared, this activity also finishes unless the
	 * URL contains distribution. On later jumps it stays open and ignores a repeat of the same
	 * URL.
	 */
	private void activiyLeftToRight(String finalUrl) {
		if(TextUtils.isEmpty(lastUrl)){
			lastUrl = finalUrl;
			logger.v("finalUrl===activity2====" + finalUrl);
			Intent intent = new Intent(WebViewActivity2.this, WebViewActivity.class);
			if(finalUrl.contains(APPINCOMEVIEW)){
				intent.putExtra(WebViewActivity.WEBVIEW_TYPE, WebViewActivity.WEBVIEW_INCOME);
			}
			intent.putExtra("url", finalUrl);
			intent.putExtra(IS_Close_Cancel, true);	
			if(!finalUrl.contains("distribution")){
				// finish() only schedules the close, so startActivity below still runs from this
				// context.
				finish();
			}		
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); 
		}else{
			if(!lastUrl.equals(finalUrl)){
				lastUrl = finalUrl;
				Intent intent = new Intent(WebViewActivity2.this, WebViewActivity.class);
				if(finalUrl.contains(APPINCOMEVIEW)){
					intent.putExtra(WebViewActivity.WEBVIEW_TYPE, WebViewActivity.WEBVIEW_INCOME);
				}
				intent.putExtra("url", finalUrl);
				intent.putExtra(IS_Close_Cancel, true);				
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); 
			}
		}

	}


	/**
	 * Opens WebViewActivity_Up with the income type and closes this screen, using a slide from the
	 * bottom.
	 */
	private void activiyDownToUp(String loadUrl) {
		Intent intent = new Intent(this, WebViewActivity_Up.class);
		intent.putExtra("webview_type", WebViewActivity_Up.WEBVIEW_INCOME);
		intent.putExtra("url", loadUrl);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out); 
	}
	/**
	 * For the WEBVIEW_YOUHUI type, flags WebViewActivity to refresh and slides out to the right.
	 * In every other case it flags ShopFragment, slides out to the left and broadcasts
	 * action.webview.refresh.
	 */
	private void activityGoIndex(String url){
		if(webviewJumpType!= null && webviewJumpType.equals(WEBVIEW_YOUHUI)){
			WebViewActivity.isRef = true;
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out); 
		}else{
		    ShopFragment.back_isRefresh = true;
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); 
			Intent intent = new Intent();
			intent.setAction("action.webview.refresh");
			BoxApplication.getLocalBroadcastManager().sendBroadcast(intent);
		}
	
	}
	
	private void saomiaoEWM() {
		Intent intent = new Intent(this, CaptureActivity.class);
		// Request code 0. onActivityResult does not check it and acts on any result marked
		// RESULT_OK that carries data.
		startActivityForResult(intent, 0); 
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if(data != null){
				barcode = data.getStringExtra("scan_result");
				logger.v(" ===================scan result = " + barcode);
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("code", barcode);
				msg.setData(bundle);
				// The code reaches the page through handler, which escapes it before embedding it
				// in a getCode call.
				handler.sendMessage(msg);
			}		
		}
	}

	@SuppressWarnings("deprecation")
	private void initWebView(){
		// The cutoff is the current time, so any cached file last modified before this moment is
		// deleted.
		clearCacheFolder(getCacheDir(), System.currentTimeMillis());
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.setWebViewClient(mWebViewClient);

		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		// Page scripts see this object as ewmcode. Only its methods marked @JavascriptInterface
		// can be called from them.
		mWebView.addJavascriptInterface(new MyJavaScriptInterface(), "ewmcode");
		// Session cookies are cleared before the first load, while persistent cookies are kept.
		synCookies(this, mLoadUrl);
		//重写ua
		String userAgent = settings.getUserAgentString();
		String nowVersion = AppUtil.getAppVersion(getApplicationContext());
		// The app version is appended right after the stock agent string. A version of 2.1, for
		// example, ends the agent with jinyuanbao Version/2.1.
		settings.setUserAgentString(userAgent+ "jinyuanbao Version/"+nowVersion);
		
		logger.v("web 2 userAgent====");
		
		if (isPostDate) {
			mWebView.loadUrl(mLoadUrl);
		} else {
			mWebView.loadUrl(mLoadUrl);
		}
	}
	
	
	/**
	 * Turns on cookie acceptance, drops session cookies and syncs. The url argument is not read.
	 */
	public static void synCookies(Context context, String url) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();

		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();
		CookieSyncManager.getInstance().sync();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key steps back through the page history first, and only closes the activity
		// when there is no history left.
		if(keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {	
			logger.v("web2 goback==");
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Exposed to page JavaScript under the name given in initWebView.
	 */
	class MyJavaScriptInterface{

		@JavascriptInterface
		public void processHTML(String html){
			if(html != null){
				Message message = new Message();
				message.what= 1;
				message.obj =  html;
			}
		}
	}

	/**
	 * Expects the stored value in the form name/code, with code URL-encoded. For example, X/B%20C
	 * calls getbank('X','B C'). The stored value is cleared only when decoding and the call
	 * succeed.
	 */
	Handler handler2 = new Handler(){
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			String string = data.getString("bank");
			logger.v("bank ============"+ string);
			String[] split = string.split("\\/");
			String bankName = split[0];
			String bankCode = split[1];
			try {
				String decode = URLDecoder.decode(bankCode,"UTF-8");
				mWebView.loadUrl("javascript:getbank('" + bankName + "','" + decode +"');");
				FileUtil.saveString(WebViewActivity2.this, "webview_ban_name", "");
			} catch (Exception e) {
				e.printStackTrace();
			} 			
		}
	};

	/**
	 * Runs on the thread that created the handler, so the WebView is touched from there.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			String res = data.getString("code");
			logger.v("res ============"+ res);
			mWebView.loadUrl("javascript:getCode('" + escapeJs(res) +"');");			
		}
	};

	// escapes a value for use inside a single-quoted JavaScript string
	private static String escapeJs(String value){
		// A null result passes through unchanged, and string concatenation then writes null
		// between the quotes.
		if(value == null){
			return null;
		}
		// Backslashes are escaped first, so the backslashes added by later replacements are not
		// doubled. For example, it's becomes it\'s.
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.detailback:
			if (null != mWebView) {
				// While page history exists, webview_GoBack decides what to do, which for the
				// income type means closing instead of stepping back.
				if (mWebView.canGoBack()) {
					webview_GoBack();
				} else {
					logger.v("web2 finish==webtype===" + webviewJumpType);
					if(!TextUtils.isEmpty(webviewJumpType) && webviewJumpType.equals(WEBVIEW_INCOME)){
						logger.v("web2 shouru  ref=====");
						// Makes ShopFragment refresh when the income page closes.
						ShopFragment.back_isRefresh = true;
					}
					finish();
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out); 
				}
			}
			break;
		case R.id.back_home:
			logger.v("web2 关闭h5==");
			ShopFragment.back_isRefresh = true;
			finish();			
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out); 			
			break;
		case R.id.guizeshuoming:
			// Opens the rules page in the dialog-style activity, with the value from
			// AppUtil.getEDate as the last path segment.
			Intent intent = new Intent(this,WebViewActivity_Dialog.class);
			String eDate = AppUtil.getEDate(this);
			String url = HostUtil.HOST + "App/AppMarket/htmlIknow/eData/"+ eDate ;
			intent.putExtra("url", url);
			intent.putExtra("is_gone_cancel", true);
			startActivity(intent);
			overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
			break;	
		default:
			break;
		}
	}
	/**
	 * For the income type it broadcasts a refresh, flags ShopFragment and closes even though
	 * history exists. Any other type steps back one page.
	 */
	private void webview_GoBack(){
		if(!TextUtils.isEmpty(webviewJumpType) && webviewJumpType.equals(WEBVIEW_INCOME)){
			logger.v("web2 shouru goback==");
			Intent intent = new Intent();
			intent.setAction("action.webview.refresh");
			BoxApplication.getLocalBroadcastManager().sendBroadcast(intent);
			ShopFragment.back_isRefresh = true;
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out); 
		}else{
			logger.v(" web2 normal goback==");
			mWebView.goBack();
		}
	}
	/**
	 * Deletes files recursively and returns how many deletions succeeded. numDays is compared
	 * directly with lastModified milliseconds, so it acts as a cutoff time. A directory is emptied
	 * first and then checked itself. If listing fails, the exception is caught and the count so
	 * far is returned.
	 */
	private int clearCacheFolder(final File dir, final long numDays) {
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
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

	/**
	 * Reads a URL of the form .../datepicker/START/END/TYPE, with times in seconds. For example,
	 * datepicker/1000/2000/start sets tempStartTime to 1000000 and seeds the picker with 1000.
	 * Fewer than three segments do nothing, and extra segments are ignored.
	 */
	private void selectDate(String finalUrl){

		int indexOf = finalUrl.indexOf("datepicker/");
		int indexOnd = indexOf + "datepicker/".length();
		String dateString = finalUrl.substring(indexOnd);
		String[] split = dateString.split("/");
		if(split.length >= 3){
			mCurrentType = split[2];
			tempStartTime = Long.parseLong(split[0]) * 1000;
			tempEndTime = Long.parseLong(split[1]) * 1000;
			if(mCurrentType.equals(TYPE_START)){
				choseTime(split[0]);
			}else{
				choseTime(split[1]);
			}				
		}
	}

	/**
	 * Builds the date dialog and seeds it through setDateControl. OK reads the picked fields and
	 * sends them to the page, while cancel only dismisses.
	 */
	private void choseTime(String time){
		android.app.AlertDialog.Builder builder=new android.app.AlertDialog.Builder(this);
		View v = mInflater.inflate(R.layout.dialog_date, null);
		builder.setView(v);
		setDateControl(v, time);
		final android.app.AlertDialog mTimeDialog = builder.create();
		mTimeDialog.show();
		v.findViewById(R.id.cancelbut).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTimeDialog.dismiss();
			}
		});
		v.findViewById(R.id.okbut).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				long newset = getSettedMillSeconds();
				logger.v("newst===" +newset + "tempStartTime===" + tempStartTime );
				mTimeDialog.dismiss();
				setDate();
			}
		});
	}



	/**
	 * Converts the picked date to whole seconds. For example, 86400000 ms is sent as 86400, along
	 * with mCurrentType.
	 */
	private void setDate(){
		String uploadTime = "";
		long set = getSettedMillSeconds();
		uploadTime = set/1000 +"";
		mWebView.loadUrl("javascript:main('"+uploadTime+"','"+mCurrentType+"');");
	}
	
	/**
	 * Parses the picked fields as midnight in the default time zone. month 0 is written as 1. If
	 * parsing fails, the method returns 0.
	 */
	private long getSettedMillSeconds(){

		String time = year+"-"+ AppUtil.formatNumber(month+1)+"-"+AppUtil.formatNumber(day);
		long set = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			set = sdf.parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return set;
	}

	/**
	 * time is in seconds. The deprecated Date getters need year + 1900, and their month is
	 * zero-based like DatePicker's. An empty time seeds today's date. The listener keeps the
	 * fields current as the user scrolls.
	 */
	public void setDateControl(View rootview,String time){

		final DatePicker datePicker = (DatePicker)rootview.findViewById(R.id.datePicker);

		logger.v(" time = "+time);
		if(!TextUtils.isEmpty(time)){
			Date date_current = new Date(Long.parseLong(time)*1000);
			year = date_current.getYear() + 1900;
			month = date_current.getMonth();
			day = date_current.getDate();
		}else{
			Calendar cal=Calendar.getInstance();//获取当前日期
			year = cal.get(Calendar.YEAR);
			month = cal.get(Calendar.MONTH);
			day = cal.get(Calendar.DAY_OF_MONTH);
		}

		datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
			public void onDateChanged(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
				WebViewActivity2.this.year = year;
				WebViewActivity2.this.month = monthOfYear;
				WebViewActivity2.this.day = dayOfMonth;
			}
		});


	}
	private WebViewClient mWebViewClient = new WebViewClient() {
		

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			logger.v("web2 override url = " + url);
			// Returning true stops the WebView from loading the URL itself, so in-place loads go
			// through mWebView.loadUrl.
			boolean ret = true;
			try {
				if (!TextUtils.isEmpty(url)) {
					if (url.startsWith("http://") || url.startsWith("https://")) {
						// The branches are tested in order and the first match wins, so a URL
						// containing several fragments takes the earliest one. URLs matching this
						// first fragment are consumed with no action.
						if (url.contains(WebViewActivity.FENCHEN_URL)) {
							
						} else if (url.contains(WebViewActivity.SAOMIAO_URL)) {
							// 扫一扫
							logger.v("=======EWM==========");
							saomiaoEWM();
						} else if (url.contains(WebViewActivity.DIALOG_URL)) {
							logger.v("web2  自下往上 dialog样式====");
							activiyDownToUp_DialogStyle(url);

						} else if (url.contains(WebViewActivity.JUMP_LEFT_URL)) {
							logger.v("web2  左右跳转======");
							activiyLeftToRight(url);
						} else if (url.contains(JUMP_TO_UP)) {
							activiyDownToUp(url);
						} else if (url.contains(GO_TOHOME)) {
							logger.v("web2 回到主页====");
							activityGoIndex(url);
						} else if (url.contains(DATA_PICKER)) {
							logger.v("web2 选择日期 ===");
							selectDate(url);
						} else {
							mWebView.loadUrl(url);
						}

					}else if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")){
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					}else{
						logger.v("xitongchuli=======");
						Uri uri = Uri.parse(url);
						Intent intent = new Intent();
						intent.setData(uri);
						try {
							startActivity(intent);
						} catch (Exception e) {
							return false;
						}
					}
				}
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			logger.v("web2 onpage finish url = " + url);
			// Looks up the title with the URL of the finished page, which matches the key stored
			// earlier when onPageStarted got the same URL.
			String title = titles.get(url);
			if(TextUtils.isEmpty(title)){
				title = "妙店";
			}
			mTitle.setText(title);
			mWebView.setVisibility(View.VISIBLE);	
			// Checked again on load completion, which also covers loads that never pass through
			// shouldOverrideUrlLoading, such as the first loadUrl.
			if(url.contains(GO_TOHOME)){
				logger.v("web2 onpage finish 回到主页========");
				activityGoIndex(url);
			}else if (url.contains(DATA_PICKER)){
				logger.v("web2 选择日期 ===");
				selectDate(url);
			}
			hideProgressBar();	
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);				
			// Recorded before any title arrives, so onReceivedTitle stores the title under this
			// URL.
			currentUrl = url;				
		}


		@Override
		public void onReceivedSslError(WebView view,
				SslErrorHandler handler, SslError error) {
			// the default handling cancels loading on certificate errors
			super.onReceivedSslError(view, handler, error);
		}
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	};


	/**
	 * Every download is passed to DownloadUtil.downloadAPK, whatever its mimetype or size.
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition,
				String mimetype, long contentLength) {

			DownloadUtil.downloadAPK(WebViewActivity2.this, url,null);
		}
	}

}
