/*
 * Covers the statistics screens on top of ScreenTestBase, whose open starts a screen, text reads a
 * view's text and record builds a JSON record from key-value pairs. Every timestamp comes from
 * time(n) relative to TODAY, so each expected count depends on how many days back a record sits
 * rather than on the calendar. Orders, visits, fans and keywords are written straight into the
 * shop's Store lists before a screen opens. waitFor then polls until the asynchronous answer has
 * filled the views.
 */
package com.evreria.jinyuanbao.shakeactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.buisnessrequest.TongJiLiveRequest;
import com.evreria.jinyuanbao.server.Store;
import com.evreria.jinyuanbao.util.FileUtil;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The statistics screens: 经营数据 and its detail screens, the fan statistics. */
public class DataStatisticsTest extends ScreenTestBase {
	/**
	 * Read once when the class loads, so every timestamp and expected label in a run share one
	 * day.
	 */
	private static final LocalDate TODAY = LocalDate.now();

	private static String time(int daysAgo) {
		// LocalDate prints as yyyy-MM-dd, so time(2) is two days before TODAY at 09:30:00.
		return TODAY.minusDays(daysAgo) + " 09:30:00";
	}

	/** Orders: today two deals (3 + 1 items, 1500000 + 500000 yuan) and one unpaid; one deal 2 days ago. */
	private void sales(Store.Shop shop) {
		List<JsonObject> orders = store.records(shop.id, "orders");
		orders.add(record("status", "2", "ctime", time(0), "goods_count", "3", "total_price", "1500000"));
		orders.add(record("status", "5", "ctime", time(0), "goods_count", "1", "total_price", "500000"));
		orders.add(record("status", "1", "ctime", time(0), "goods_count", "9", "total_price", "70"));
		// Status "3" is not in today's figures but counts as a deal in the ninety-day totals.
		orders.add(record("status", "3", "ctime", time(2), "goods_count", "2", "total_price", "12.5"));
	}

	@Test
	public void overviewShowsTodayAndSevenDaysThenGuidesOnceToTheDetails() throws Exception {
		Store.Shop shop = logIn();
		sales(shop);
		// Three views by two visitors: a, a, b.
		for (String visitor : new String[] {"a", "a", "b"}) {
			store.records(shop.id, "visits").add(record("ctime", time(0), "visitor", visitor));
		}
		DataTongjiActivity_New data = open(DataTongjiActivity_New.class, new Intent(context, DataTongjiActivity_New.class));
		// Two distinct visitors and three views give 3 / 2 = 1.5 views each.
		waitFor(() -> text(data, R.id.data_tongji_visitorsnum_text).equals("2"));
		assertEquals("1.5", text(data, R.id.data_tongji_visitors_per_readnum_text));
		// Today's two deals count 2, their items 3 + 1 = 4 and their money 1500000 + 500000 =
		// 2000000, shown as 2.00M; the unpaid order adds nothing.
		assertEquals("2", text(data, R.id.data_tongji_orders_successnum_text));
		assertEquals("4", text(data, R.id.data_tongji_orders_payoutnum_text));
		assertEquals("2.00M", text(data, R.id.data_tongji_shouru_successmoney_text));
		DateTimeFormatter label = DateTimeFormatter.ofPattern("MM/dd");
		// The chart labels span seven days, from six days back to today, in MM/dd.
		assertEquals(TODAY.minusDays(6).format(label), text(data, R.id.visitors_start_time_text));
		assertEquals(TODAY.format(label), text(data, R.id.shouru_end_time_text));

		// A third distinct visitor added after the screen loaded shows up once the refresh button
		// reloads the figures.
		store.records(shop.id, "visits").add(record("ctime", time(0), "visitor", "c"));
		data.findViewById(R.id.data_tongji_shuaxin_iv).performClick();
		waitFor(() -> text(data, R.id.data_tongji_visitorsnum_text).equals("3"));

		// the first tap shows the guide, which leads on to the detail screen
		data.findViewById(R.id.data_tongji_visitors_plan_layout).performClick();
		Intent guide = shadowOf(data).getNextStartedActivity();
		assertEquals(DataShowGuideActivity.class.getName(), guide.getComponent().getClassName());
		// The guide flag is saved as soon as the guide is launched, and that flag is what sends
		// later taps straight to the details.
		assertTrue(FileUtil.loadBoolean(context, "show_data_guide", false));
		DataShowGuideActivity guideScreen = open(DataShowGuideActivity.class, guide);
		// Finishing the guide starts the visitor details and closes the guide.
		guideScreen.findViewById(R.id.data_guide_finish_iv).performClick();
		assertEquals(TJVisitorsDetailActivity.class.getName(),
				shadowOf(guideScreen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guideScreen.isFinishing());

		// later taps go straight to the details
		DataTongjiActivity_New again = open(DataTongjiActivity_New.class, new Intent(context, DataTongjiActivity_New.class));
		again.findViewById(R.id.shouru_today_data_layout).performClick();
		Intent detail = shadowOf(again).getNextStartedActivity();
		assertEquals(TJOrderAndShouruDetailActivity.class.getName(), detail.getComponent().getClassName());
		// from_item tells the shared detail screen whether it shows orders or income.
		assertEquals("from_shouru", detail.getStringExtra("from_item"));
	}

	@Test
	public void viewsPerVisitorKeepTheirDecimalPointInACommaLocale() throws Exception {
		Locale locale = Locale.getDefault();
		// The German locale writes decimals with a comma, yet both screens must still show 1.5
		// with a point.
		Locale.setDefault(Locale.GERMANY);
		try {
			Store.Shop shop = logIn();
			for (String visitor : new String[] {"a", "a", "b"}) {
				store.records(shop.id, "visits").add(record("ctime", time(0), "visitor", visitor));
			}
			DataTongjiActivity_New data = open(DataTongjiActivity_New.class, new Intent(context, DataTongjiActivity_New.class));
			waitFor(() -> text(data, R.id.data_tongji_visitorsnum_text).equals("2"));
			assertEquals("1.5", text(data, R.id.data_tongji_visitors_per_readnum_text));
			// The visitor detail screen computes the same ratio and must also keep the point.
			TJVisitorsDetailActivity detail = open(TJVisitorsDetailActivity.class, new Intent(context, TJVisitorsDetailActivity.class));
			waitFor(() -> text(detail, R.id.visitor_detail_num_text).equals("2"));
			assertEquals("1.5", text(detail, R.id.visitor_detail_userread_num_text));
		} finally {
			// Restores the default so later tests run under the locale they started with.
			Locale.setDefault(locale);
		}
	}

	@Test
	public void visitorDetailShowsNinetyDaysAndTheSourcesOfEachPeriod() throws Exception {
		Store.Shop shop = logIn();
		List<JsonObject> visits = store.records(shop.id, "visits");
		visits.add(record("ctime", time(0), "visitor", "a", "source", "1"));
		visits.add(record("ctime", time(0), "visitor", "a", "source", "1"));
		visits.add(record("ctime", time(1), "visitor", "b", "source", "2"));
		visits.add(record("ctime", time(1), "visitor", "c", "source", "3"));
		visits.add(record("ctime", time(1), "visitor", "d", "source", "3"));
		visits.add(record("ctime", time(1), "visitor", "e"));
		visits.add(record("ctime", time(20), "visitor", "f", "source", "4"));
		TJVisitorsDetailActivity detail = open(TJVisitorsDetailActivity.class, new Intent(context, TJVisitorsDetailActivity.class));
		// Today only visitor a came, twice: one visitor with two views.
		waitFor(() -> text(detail, R.id.visitor_detail_num_text).equals("1"));
		assertEquals("2", text(detail, R.id.visitor_detail_userread_num_text));
		// The date button shows today in MM.dd.
		assertEquals(TODAY.format(DateTimeFormatter.ofPattern("MM.dd")), text(detail, R.id.select_time_ok_btn));
		// These shares fit the four visits from one day back: two with source 3, one with source 2
		// and one with no source; today's two source-1 visits are not in them.
		waitFor(() -> text(detail, R.id.tj_sinaweibo_num_text).equals("50%"));
		assertEquals("25%", text(detail, R.id.tj_friends_num_text));
		assertEquals("25%", text(detail, R.id.tj_others_num_text));
		assertEquals("0%", text(detail, R.id.tj_wchat_num_text));
		assertEquals(1, ((LinearLayout) detail.findViewById(R.id.data_tj_sinaweibo_show_layout)).getChildCount());

		detail.findViewById(R.id.visitors_month_num_btn).performClick();
		// The month range takes all seven visits: source 1 has two, and 2 / 7 is 28.57, shown as
		// 28%; each single visit shows as 14%.
		waitFor(() -> text(detail, R.id.tj_wchat_num_text).equals("28%"));
		assertEquals("14%", text(detail, R.id.tj_qq_num_text));
		assertEquals(1, ((LinearLayout) detail.findViewById(R.id.data_tj_qq_show_layout)).getChildCount());
	}

	@Test
	public void orderAndIncomeDetailsShowTodayAndTheNinetyDayTotals() throws Exception {
		Store.Shop shop = logIn();
		sales(shop);
		// An order 95 days back, outside the ninety-day totals.
		store.records(shop.id, "orders").add(record("status", "5", "ctime", time(95), "goods_count", "7", "total_price", "1"));
		Intent orders = new Intent(context, TJOrderAndShouruDetailActivity.class).putExtra("from_item", "from_orders");
		TJOrderAndShouruDetailActivity orderDetail = open(TJOrderAndShouruDetailActivity.class, orders);
		// Ninety-day deals are today's two plus the status-3 order from two days back; the 95-day
		// order is left out.
		waitFor(() -> text(orderDetail, R.id.order_detail_addup_succeednum_text).equals("3"));
		assertEquals("订单", text(orderDetail, R.id.title));
		// Ninety-day items are 3 + 1 + 2 = 6, while today's figures stay at 2 deals and 4 items.
		assertEquals("6", text(orderDetail, R.id.order_detail_appup_payout_num_text));
		assertEquals("2", text(orderDetail, R.id.order_detail_succeedorder_num_text));
		assertEquals("4", text(orderDetail, R.id.order_detail_payout_num_text));

		Intent income = new Intent(context, TJOrderAndShouruDetailActivity.class).putExtra("from_item", "from_shouru");
		TJOrderAndShouruDetailActivity incomeDetail = open(TJOrderAndShouruDetailActivity.class, income);
		// Ninety-day income of 2000000 + 12.5 still shows as 2.00M, like today's.
		waitFor(() -> text(incomeDetail, R.id.shouru_detail_addup_succeedje_num_text).equals("2.00M"));
		assertEquals("收入", text(incomeDetail, R.id.title));
		assertEquals("2.00M", text(incomeDetail, R.id.shoru_detail_succeedje_num_text));
	}

	@Test
	public void fanStatisticsShowThreeDaysKeywordsAndEachRange() throws Exception {
		// Before login the fan statistics end in the missing-shop toast, and the loading dialog is
		// dismissed.
		open(DataTongjiActivity.class, new Intent(context, DataTongjiActivity.class));
		waitFor(() -> "店铺不存在，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		Store.Shop shop = logIn();
		List<JsonObject> fans = store.records(shop.id, "fans");
		// Two fans joined today, one yesterday and one 40 days back; today two of them logged in
		// and one unsubscribed, and yesterday one logged in.
		fans.add(record("ctime", time(0), "last_login_time", time(0)));
		fans.add(record("ctime", time(0)));
		fans.add(record("ctime", time(1), "last_login_time", time(0)));
		fans.add(record("ctime", time(40), "last_login_time", time(1), "unsubscribe_time", time(0)));
		store.records(shop.id, "keywords").add(record("name", "优惠", "user", "3", "msg", "5"));
		DataTongjiActivity stats = open(DataTongjiActivity.class, new Intent(context, DataTongjiActivity.class));
		// Column 1 is today and column 2 yesterday: joins 2 and 1, logins 2 and 1, and one
		// unsubscribe today.
		waitFor(() -> text(stats, R.id.three_day_add_num1).equals("2"));
		assertEquals("2", text(stats, R.id.three_day_fangwen_num1));
		assertEquals("1", text(stats, R.id.three_day_quxiaogz_num1));
		assertEquals("1", text(stats, R.id.three_day_add_num2));
		assertEquals("1", text(stats, R.id.three_day_fagnwen_num2));
		ViewGroup keywords = (ViewGroup) stats.findViewById(R.id.layoutMain);
		// The single keyword record gives one row.
		assertEquals(1, keywords.getChildCount());
		assertEquals(View.GONE, stats.findViewById(R.id.custom_menu_layout).getVisibility());

		stats.findViewById(R.id.week_btn).performClick();
		// The week view lists days newest first, in MM-dd.
		waitFor(() -> text(stats, R.id.week_day_name1).equals(TODAY.format(DateTimeFormatter.ofPattern("MM-dd"))));
		assertEquals("2", text(stats, R.id.week_day_add_num1));
		assertEquals("1", text(stats, R.id.week_day_add_num2));
		stats.findViewById(R.id.quarter_btn).performClick();
		// The quarter view lists months newest first, so name 3 is two months back.
		waitFor(() -> text(stats, R.id.quarter_moon_name1).equals(TODAY.format(DateTimeFormatter.ofPattern("yyyy-MM"))));
		assertEquals(TODAY.minusMonths(2).format(DateTimeFormatter.ofPattern("yyyy-MM")), text(stats, R.id.quarter_moon_name3));

		// The detail button opens the per-day fan list.
		stats.findViewById(R.id.fan_data_detailbtn).performClick();
		assertEquals(DataTJFanInfoActivity.class.getName(),
				shadowOf(stats).getNextStartedActivity().getComponent().getClassName());
	}

	/** Taps the list's "查看更多" footer. */
	private static void loadMore(ListView list) {
		// The list carries header and footer views, so its adapter is a HeaderViewListAdapter
		// whose count includes them.
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0).performClick();
	}

	@Test
	public void fanDetailsPageBackByDateAndRetryAfterAnError() throws Exception {
		// Opened before login, the load fails and the message view appears.
		DataTJFanInfoActivity info = open(DataTJFanInfoActivity.class, new Intent(context, DataTJFanInfoActivity.class));
		View message = info.findViewById(R.id.message);
		waitFor(() -> message.isShown());

		Store.Shop shop = logIn();
		store.records(shop.id, "fans").add(record("ctime", time(12)));
		// After logging in, tapping the message retries the load.
		message.performClick();
		ListView list = (ListView) info.findViewById(R.id.list);
		// Header, ten days counting back from today, footer; position 1 is today.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 12);
		assertEquals(TODAY.toString(), ((TongJiLiveRequest.LiveData) list.getItemAtPosition(1)).date);
		loadMore(list);
		// Three more days were added, so positions 11 to 13 are days 10 to 12 back, and the list
		// stops at the day of the only fan.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 15);
		assertEquals(TODAY.minusDays(12).toString(), ((TongJiLiveRequest.LiveData) list.getItemAtPosition(13)).date);
		// inc is that day's count of new fans.
		assertEquals("1", ((TongJiLiveRequest.LiveData) list.getItemAtPosition(13)).inc);
	}
}
