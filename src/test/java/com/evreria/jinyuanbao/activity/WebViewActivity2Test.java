/*
 * Checks WebViewActivity2, the second-level web screen that a first-level WebViewActivity starts
 * when a link on its page is tapped. Each test builds the first screen with first(), opens the
 * second with second(), then taps page URLs through helpers borrowed from WebViewActivityTest. It
 * checks which screen is started next, whether the second screen finishes, and what the screen
 * beneath it reloads. Static refresh flags are cleared after each test.
 */
package com.evreria.jinyuanbao.activity;

import static com.evreria.jinyuanbao.activity.WebViewActivityTest.next;
import static com.evreria.jinyuanbao.activity.WebViewActivityTest.screen;
import static com.evreria.jinyuanbao.activity.WebViewActivityTest.tap;
import static com.evreria.jinyuanbao.activity.WebViewActivityTest.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.ServerTestBase;
import com.evreria.jinyuanbao.fragment.ShopFragment;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.util.HostUtil;

import java.text.SimpleDateFormat;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class WebViewActivity2Test extends ServerTestBase {

	@After
	public void forgetRefreshFlags() {
		// Both flags are static and are set by the screens under test; clearing them keeps one
		// test's refresh from showing up in the next.
		WebViewActivity.isRef = false;
		ShopFragment.back_isRefresh = false;
	}

	/** A first-level page as the home tab opens it, and the second-level page its link opens. */
	private WebViewActivity2 second(ActivityController<WebViewActivity> first, String link) {
		// The second screen is built from the exact intent that the first one started, as next()
		// returns it.
		tap(first.get(), link);
		return Robolectric.buildActivity(WebViewActivity2.class, next(first.get())).setup().get();
	}

	private ActivityController<WebViewActivity> first(String path, String type) {
		// Builds the URL the way the home tab does, host plus path plus the eData from
		// AppUtil.getEDate, and adds the close flag and the screen type.
		Intent intent = new Intent(context, WebViewActivity.class).putExtra("url", HostUtil.HOST + path + AppUtil.getEDate(context))
				.putExtra(WebViewActivity.IS_Close_Cancel, true).putExtra(WebViewActivity.WEBVIEW_TYPE, type);
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup();
	}

	@Test
	public void promotionDetailShowsItsRulesAndGoesBackToTheRefreshedList() throws Exception {
		logIn();
		ActivityController<WebViewActivity> list = first("App/AppMarket/htmlActivityList/eData/", WebViewActivity.WEBVIEW_YOUHUI);
		WebViewActivity2 detail = second(list, HostUtil.HOST + "App/AppMarket/htmlActivityInfo/id/3/slideleft/");
		// A promotion detail page hides the back-home button.
		assertEquals(View.GONE, detail.findViewById(R.id.back_home).getVisibility());

		View rules = detail.findViewById(R.id.guizeshuoming);
		assertEquals(View.VISIBLE, rules.getVisibility());
		rules.performClick();
		Intent dialog = next(detail);
		assertEquals(WebViewActivity_Dialog.class.getName(), screen(dialog));
		// The rules screen gets the htmlIknow page with the same eData appended.
		assertEquals(HostUtil.HOST + "App/AppMarket/htmlIknow/eData/" + AppUtil.getEDate(context), dialog.getStringExtra("url"));
		assertTrue(dialog.getBooleanExtra(WebViewActivity_Dialog.IS_GONE_CANCEL, false));
		// Fetching the URL confirms that the server really serves the rules page at that address.
		assertTrue(fetch(dialog.getStringExtra("url")).contains("<title>活动规则</title>"));

		// A goindex link finishes the detail screen.
		tap(detail, HostUtil.HOST + "App/AppMarket/htmlActivityList/goindex/");
		assertTrue(detail.isFinishing());
		// Resuming the list screen refreshes the page by calling main() in its JavaScript.
		list.pause().resume();
		assertEquals("javascript:main();", shadowOf(web(list.get())).getLastLoadedUrl());
	}

	@Test
	public void incomePageBackToIndexReloadsTheIncomePageUnderIt() {
		logIn();
		ActivityController<WebViewActivity> income = first("AppIncomeview/index/eData/", WebViewActivity.WEBVIEW_INCOME);
		WebViewActivity2 cash = second(income, HostUtil.HOST + "AppIncomeview/htmlTixian/slideleft/");
		assertEquals(View.GONE, cash.findViewById(R.id.guizeshuoming).getVisibility());
		// Moves the first screen away from its index page, so that reloading the index afterwards
		// can be seen.
		web(income.get()).loadUrl(HostUtil.HOST + "AppIncomeview/htmlList/");

		tap(cash, HostUtil.HOST + "AppIncomeview/htmlTixianOk/goindex/");
		// Runs the work posted by the tap before the assertions are made.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(cash.isFinishing());
		assertTrue(ShopFragment.back_isRefresh);
		assertTrue(shadowOf(web(income.get())).wasClearHistoryCalled());
		assertEquals(HostUtil.HOST + "AppIncomeview/index/eData/" + AppUtil.getEDate(context),
				shadowOf(web(income.get())).getLastLoadedUrl());
	}

	@Test
	public void datePickerAnswersThePageWithTheChosenDay() throws Exception {
		logIn();
		ActivityController<WebViewActivity> income = first("AppIncomeview/index/eData/", WebViewActivity.WEBVIEW_INCOME);
		WebViewActivity2 list = second(income, HostUtil.HOST + "AppIncomeview/htmlList/slideleft/");
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		// The page gives its range in seconds since the epoch, hence the division by 1000; the
		// trailing "end" names which bound is being picked.
		long start = day.parse("2024-05-01").getTime() / 1000;
		long end = day.parse("2024-05-31").getTime() / 1000;

		tap(list, HostUtil.HOST + "AppIncomeview/htmlList/datepicker/" + start + "/" + end + "/end");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		DatePicker picker = (DatePicker) dialog.findViewById(R.id.datePicker);
		// The picker opens on the day of the end bound, the 31st.
		assertEquals(31, picker.getDayOfMonth());
		// DatePicker months count from zero, so 5 is the sixth month.
		picker.updateDate(2024, 5, 20);
		dialog.findViewById(R.id.okbut).performClick();
		assertFalse(dialog.isShowing());
		// The chosen day goes back to the page in seconds, together with the bound's name, through
		// javascript:main.
		assertEquals("javascript:main('" + day.parse("2024-06-20").getTime() / 1000 + "','end');",
				shadowOf(web(list)).getLastLoadedUrl());
	}

	@Test
	public void firstLevelLinksReplaceThisPageExceptDistribution() {
		logIn();
		ActivityController<WebViewActivity> income = first("AppIncomeview/index/eData/", WebViewActivity.WEBVIEW_INCOME);
		WebViewActivity2 list = second(income, HostUtil.HOST + "AppIncomeview/htmlList/slideleft/");
		// A first-level link opens a new first-level screen of the same income type and finishes
		// this second-level one.
		tap(list, HostUtil.HOST + "AppIncomeview/htmlCardInfo/slideleft/");
		Intent left = next(list);
		assertEquals(WebViewActivity.class.getName(), screen(left));
		assertEquals(WebViewActivity.WEBVIEW_INCOME, left.getStringExtra(WebViewActivity.WEBVIEW_TYPE));
		assertTrue(list.isFinishing());
		// A fresh second screen opened from the same first screen.
		WebViewActivity2 other = second(income, HostUtil.HOST + "AppIncomeview/htmlList/page/2/slideleft/");
		// A distribution link also opens a first-level screen, but it leaves this screen open.
		tap(other, HostUtil.HOST + "distribution/htmlIndex/slideleft/");
		assertEquals(WebViewActivity.class.getName(), screen(next(other)));
		assertFalse(other.isFinishing());
	}
}
