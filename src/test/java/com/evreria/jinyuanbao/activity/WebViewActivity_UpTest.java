/*
 * Exercises WebViewActivity_Up, the full-screen page that a /present link opens. Each presentation
 * is built the way the app reaches it: an orders page is opened, the link is tapped through its
 * WebViewClient, and the intent that tap started is used to build the presented activity. The test
 * then checks that the loading view follows page start and finish, and that slideleft and dismiss
 * links each start their next screen and finish the presented one.
 */
package com.evreria.jinyuanbao.activity;

import static com.evreria.jinyuanbao.activity.WebViewActivityTest.next;
import static com.evreria.jinyuanbao.activity.WebViewActivityTest.screen;
import static com.evreria.jinyuanbao.activity.WebViewActivityTest.tap;
import static com.evreria.jinyuanbao.activity.WebViewActivityTest.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.ServerTestBase;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.util.HostUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WebViewActivity_UpTest extends ServerTestBase {

	/** The full-screen page a first-level page's "/present" link opens. */
	private WebViewActivity_Up present(String link) {
		Intent intent = new Intent(context, WebViewActivity.class).putExtra("url",
				HostUtil.HOST + "ordersview/index/eData/" + AppUtil.getEDate(context)).putExtra("title", "妙店");
		WebViewActivity orders = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		tap(orders, link);
		// next(orders) is the intent the tap started, so the presented activity gets exactly the
		// extras WebViewActivity put on it.
		return Robolectric.buildActivity(WebViewActivity_Up.class, next(orders)).setup().get();
	}

	@Test
	public void presentedPageLoadsAndHandsItsLinksOn() {
		logIn();
		String link = HostUtil.HOST + "ordersview/htmlSend/id/8/present";
		WebViewActivity_Up up = present(link);
		assertEquals(link, shadowOf(web(up)).getLastLoadedUrl());
		View loading = up.findViewById(R.id.errorview);
		// The WebViewClient callbacks are called by hand because the test WebView loads nothing;
		// errorview is shown while a page loads and hidden once it finishes.
		shadowOf(web(up)).getWebViewClient().onPageStarted(web(up), link, null);
		assertEquals(View.VISIBLE, loading.getVisibility());
		shadowOf(web(up)).getWebViewClient().onPageFinished(web(up), link);
		assertEquals(View.GONE, loading.getVisibility());

		String detail = HostUtil.HOST + "ordersview/htmlShowOrder/id/8/slideleft";
		tap(up, detail);
		Intent left = next(up);
		assertEquals(WebViewActivity.class.getName(), screen(left));
		assertEquals(detail, left.getStringExtra("url"));
		assertTrue(left.getBooleanExtra(WebViewActivity.IS_Close_Cancel, false));
		assertTrue(up.isFinishing());

		// A fresh presentation is needed because the slideleft tap has already finished up.
		WebViewActivity_Up again = present(HostUtil.HOST + "ordersview/htmlSend/id/9/present");
		String done = HostUtil.HOST + "ordersview/htmlSendOk/id/9/dismiss";
		tap(again, done);
		Intent second = next(again);
		assertEquals(WebViewActivity2.class.getName(), screen(second));
		assertEquals(done, second.getStringExtra("url"));
		assertTrue(again.isFinishing());
	}
}
