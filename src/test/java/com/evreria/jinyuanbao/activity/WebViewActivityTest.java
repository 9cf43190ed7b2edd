package com.evreria.jinyuanbao.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.ServerTestBase;
import com.evreria.jinyuanbao.buisnessrequest.UploadPictureSequenceRequest;
import com.evreria.jinyuanbao.shakeactivity.MainActivity;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.util.HostUtil;
import com.google.zxing.client.android.CaptureActivity;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

public class WebViewActivityTest extends ServerTestBase {

	/** The promotions page as the home tab's 商铺促销 opens it. */
	private WebViewActivity promotions() {
		Intent intent = new Intent(context, WebViewActivity.class)
				.putExtra("url", HostUtil.HOST + "App/AppMarket/htmlActivityList/eData/" + AppUtil.getEDate(context))
				.putExtra("title", "优惠活动").putExtra(WebViewActivity.IS_Close_Cancel, true)
				.putExtra(WebViewActivity.WEBVIEW_TYPE, WebViewActivity.WEBVIEW_YOUHUI);
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
	}

	static WebView web(Activity page) {
		return (WebView) page.findViewById(R.id.webviewshow);
	}

	/** The page asks to go to url, as a tapped link does. */
	static boolean tap(Activity page, String url) {
		WebView web = web(page);
		return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
	}

	static Intent next(Activity page) {
		return shadowOf(page).getNextStartedActivity();
	}

	static String screen(Intent intent) {
		return intent.getComponent().getClassName();
	}

	@Test
	public void pageLinksOpenTheScreensTheyName() {
		logIn();
		WebViewActivity page = promotions();
		assertTrue(shadowOf(web(page)).getLastLoadedUrl().startsWith(HostUtil.HOST + "App/AppMarket/htmlActivityList/eData/"));
		assertEquals(View.GONE, page.findViewById(R.id.back_home).getVisibility());

		String detail = HostUtil.HOST + "App/AppMarket/htmlActivityInfo/id/3/slideleft/";
		assertTrue(tap(page, detail));
		Intent left = next(page);
		assertEquals(WebViewActivity2.class.getName(), screen(left));
		assertEquals(detail, left.getStringExtra("url"));
		assertEquals(WebViewActivity.WEBVIEW_YOUHUI, left.getStringExtra(WebViewActivity.WEBVIEW_TYPE));
		assertTrue(left.getBooleanExtra(WebViewActivity2.IS_Close_Cancel, false));
		tap(page, detail); // a second tap on the same link opens nothing more
		assertNull(next(page));

		String up = HostUtil.HOST + "App/AppMarket/htmlAdd/present";
		tap(page, up);
		Intent present = next(page);
		assertEquals(WebViewActivity_Up.class.getName(), screen(present));
		assertEquals(up, present.getStringExtra("url"));

		tap(page, HostUtil.HOST + "App/AppMarket/htmlCoupon/slideup");
		Intent dialog = next(page);
		assertEquals(WebViewActivity_Dialog.class.getName(), screen(dialog));
		assertEquals(HostUtil.HOST + "App/AppMarket/htmlCoupon/slideup", dialog.getStringExtra("url"));
		tap(page, HostUtil.HOST + "App/AppMarket/htmlTip/translucentPopUp");
		assertTrue(next(page).getBooleanExtra(WebViewActivity_Dialog.IS_GONE_CANCEL, false));

		assertTrue(tap(page, HostUtil.HOST + "commission/jybfctgurl"));
		String list = HostUtil.HOST + "App/AppMarket/htmlActivityList/page/2";
		assertTrue(tap(page, list));
		assertNull(next(page));
		assertEquals(list, shadowOf(web(page)).getLastLoadedUrl());

		tap(page, "tel:01055501234");
		Intent call = next(page);
		assertEquals(Intent.ACTION_VIEW, call.getAction());
		assertEquals("tel:01055501234", call.getDataString());
		tap(page, "mailto:shop@example.com");
		assertEquals("mailto:shop@example.com", next(page).getDataString());
	}

	/** Only http://share/<coupon> shares; a page's own link that names share opens like any other. */
	@Test
	public void linkNamingShareOpensInThePage() {
		logIn();
		WebViewActivity page = promotions();
		String link = HostUtil.HOST + "App/AppMarket/htmlActivityList/share/1";
		assertTrue(tap(page, link));
		assertEquals(link, shadowOf(web(page)).getLastLoadedUrl());
	}

	@Test
	public void scanAnswersThePageWithTheCode() {
		logIn();
		WebViewActivity page = promotions();
		tap(page, HostUtil.HOST + "App/AppMarket/getcamera");
		Intent scan = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), screen(scan));
		shadowOf(page).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("scan_result", "6901234567892"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:getCode(\"6901234567892\");", shadowOf(web(page)).getLastLoadedUrl());
	}

	@Test
	public void sharedCouponGoesToTheChosenPlatform() throws Exception {
		logIn();
		WebViewActivity page = promotions();
		String coupon = "{\"title\":\"满100减10\",\"url\":\"http://127.0.0.1/coupon/5\",\"imgurl\":\"http://127.0.0.1/c.png\",\"desc\":\"本店优惠券\"}";
		assertTrue(tap(page, "http://share/" + URLEncoder.encode(coupon, "UTF-8")));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 微信
		AlertDialog post = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("满100减10\n本店优惠券\nhttp://127.0.0.1/coupon/5\nhttp://127.0.0.1/coupon/5/f/1\nhttp://127.0.0.1/c.png",
				shadowOf(post).getMessage().toString());
		post.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("分享成功", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText());

		// the page's script asks the same through the bridge, and asks the goods list to reload
		List<String> heard = goodsListRefreshes();
		WebViewActivity.MyJavaScriptInterface bridge = (WebViewActivity.MyJavaScriptInterface) shadowOf(web(page))
				.getJavascriptInterface("ewmcode");
		Thread script = new Thread(() -> bridge.share(coupon)); // the WebView calls its bridge on a thread of its own
		script.start();
		script.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("分享到", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		bridge.refreshGoodsList();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Collections.singletonList("action.refresh.goodslist"), heard);
	}

	@Test
	public void downloadLinkSavesTheFileAndOpensTheInstaller() throws Exception {
		logIn();
		WebViewActivity page = promotions();
		shadowOf(web(page)).getDownloadListener().onDownloadStart("", "", "", "", 0);
		assertEquals("对不起，下载失败，无效的下载链接", ShadowToast.getTextOfLatestToast());

		byte[] apk = "PK\u0003\u0004 app".getBytes("UTF-8");
		RequestParams file = new RequestParams();
		file.put("upload_file", new ByteArrayInputStream(apk), "miaodian.apk");
		String url = ((UploadPictureSequenceRequest.SequencePhoto) post(
				l -> new UploadPictureSequenceRequest(context, file, l, 0, 0)).success).url;
		// a device with a card and room on it
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		shadowOf(web(page)).getDownloadListener().onDownloadStart(url, "", "", "application/vnd.android.package-archive", apk.length);
		waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent install = next(page);
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	private static ActivityManager.RunningTaskInfo task(Class<?> root, int activities) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName("com.evreria.jinyuanbao", root.getName());
		task.numActivities = activities;
		return task;
	}

	@Test
	public void closingAPageOpenedAloneFromANotificationGoesToTheMainScreen() throws Exception {
		logIn();
		WebViewActivity page = promotions();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(task(MainActivity.class, 2)));
		page.findViewById(R.id.detailback).performClick();
		assertTrue(page.isFinishing());
		assertNull(next(page));

		// a push (type 999) whose page the server no longer has: told, and on to the main screen
		shadowOf(am).setTasks(Collections.singletonList(task(WebViewActivity.class, 1)));
		WebViewActivity pushed = Robolectric.buildActivity(WebViewActivity.class, new Intent(context, WebViewActivity.class)
				.putExtra("push_is_req", true).putExtra("push_id", "404")).setup().get();
		waitFor(pushed::isFinishing);
		assertEquals("服务器或网络有点忙，请稍候再试", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), screen(next(pushed)));
	}
}
