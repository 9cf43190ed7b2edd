/*
 * Tests the home tab of MainActivity end to end against the test server. Records put in the store
 * before the activity starts become the tab's figures, and a pause and resume fetches them again.
 * Each tile's click starts a WebViewActivity or a native screen, and page URLs carry the shop's
 * ids either DES-encrypted as eData or as plain path or query values. Several tests then fetch
 * those URLs from the server to check the pages the tiles lead to: orders by status, income sums
 * and withdrawals, and promotions ordered by state.
 */
package com.evreria.jinyuanbao.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.ServerTestBase;
import com.evreria.jinyuanbao.activity.WebViewActivity;
import com.evreria.jinyuanbao.server.Store;
import com.evreria.jinyuanbao.shakeactivity.DataTongjiActivity_New;
import com.evreria.jinyuanbao.shakeactivity.MainActivity;
import com.evreria.jinyuanbao.shakeactivity.WchatPayInputActivity;
import com.evreria.jinyuanbao.util.Constants;
import com.evreria.jinyuanbao.util.DESHelper;
import com.google.gson.JsonParser;

import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class HomeFragmentTest extends ServerTestBase {

	private static int visibility(Activity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	@Test
	public void homeTabShowsTheShopsFiguresAndRefreshesThemOnResume() throws Exception {
		Store.Shop shop = logIn();
		// The date part comes from LocalDate.now(), so these orders and visits count as today's on
		// whatever day the test runs.
		String today = LocalDate.now() + " 10:00:00";
		// Four orders give 4 in all; the two with status 2 await delivery and the one with status
		// 6 is the refund request.
		for (String status : new String[] {"2", "2", "6", "5"}) {
			store.records(shop.id, "orders").add(record("status", status, "ctime", today, "total_price", "10"));
		}
		// The home figure reads 1234 with .50 as its decimal part, which is the status 2 income of
		// 1234.5 alone and not 1333.5, its sum with the status 0 row of 99.
		store.records(shop.id, "income").add(record("total_price", "1234.5", "status", "2"));
		store.records(shop.id, "income").add(record("total_price", "99", "status", "0"));
		// This withdrawal of 88 appears as ￥88.00 in the total-income line.
		store.records(shop.id, "withdrawals").add(record("proxy_money", "88"));
		// Visits by a, a and b today give 2 distinct visitors; the visit three days back brings
		// the seven-day figure to 3.
		for (String visitor : new String[] {"a", "a", "b"}) {
			store.records(shop.id, "visits").add(record("ctime", today, "visitor", visitor));
		}
		store.records(shop.id, "visits").add(record("ctime", LocalDate.now().minusDays(3).toString(), "visitor", "c"));
		// An unread notice (status 0) should show the unread dot, which gets its own wait since it
		// may appear after the figures.
		store.records(shop.id, "notices").add(record("title", "通知", "status", "0"));
		store.records(shop.id, "promotions").add(record("start_time", LocalDate.now().minusDays(1) + " 00:00:00",
				"end_time", LocalDate.now().plusDays(1) + " 00:00:00"));

		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// Waits until both the order count and the income are filled in before the other figures
		// are read.
		waitFor(() -> text(main, R.id.home_all_ordernum).equals("4") && text(main, R.id.home_shouru_text).equals("1234"));
		assertEquals("2", text(main, R.id.wait_delivery_numhint_text));
		assertEquals("1", text(main, R.id.apply_tuikuan_numhint_text));
		assertEquals(".50", text(main, R.id.home_shouru_decimalafter_text));
		assertTrue(text(main, R.id.home_shouru_totalshouru_text).contains("￥88.00"));
		assertEquals("2", text(main, R.id.home_mall_data_text));
		assertTrue(text(main, R.id.home_mall_data_sevendata_text).endsWith(" 3"));
		assertEquals(View.VISIBLE, visibility(main, R.id.income_nobind_bankcard_iv));
		assertEquals(View.VISIBLE, visibility(main, R.id.home_mall_sell_pophint_iv));
		assertEquals(View.INVISIBLE, visibility(main, R.id.home_close_order_layout));
		waitFor(() -> visibility(main, R.id.iv_home_notice_unread) == View.VISIBLE);

		// back on the tab: a new order awaits delivery, the refund is settled, a bank card is bound
		store.records(shop.id, "orders").add(record("status", "2", "ctime", today));
		// Index 2 is the status 6 order added first; setting it to 5 settles the refund, so the
		// refund badge is expected GONE after resume.
		store.records(shop.id, "orders").get(2).addProperty("status", "5");
		// Adding a bank card under paywaylist is expected to hide the unbound-card hint once the
		// figures are fetched again.
		shop.info.add("paywaylist", JsonParser.parseString("{\"bank\":{\"card_num\":\"6222000011112222\"}}"));
		// Pausing and resuming makes the tab fetch again: the new order brings delivery to 3 and
		// the total to 5.
		controller.pause().resume();
		waitFor(() -> text(main, R.id.wait_delivery_numhint_text).equals("3"));
		assertEquals("5", text(main, R.id.home_all_ordernum));
		assertEquals(View.GONE, visibility(main, R.id.apply_tuikuan_numhint_text));
		waitFor(() -> visibility(main, R.id.income_nobind_bankcard_iv) == View.GONE);
	}

	/** The eData a page URL carries: the shop's ids, DES-encrypted as AppUtil.getEDate does. */
	private static JSONObject eData(String url) throws Exception {
		// The regex keeps the last path segment after /eData/, allowing one trailing slash, and
		// that segment decrypts with Constants.DES_KEY to a JSON object.
		return new JSONObject(DESHelper.decrypt(url.replaceAll(".*/eData/([^/]+)/?$", "$1"), Constants.DES_KEY));
	}

	private Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void tilesOpenTheirPagesAndScreens() throws Exception {
		Store.Shop shop = logIn();
		// An online advert (advOnline 1) makes advlayout appear; its advUrl is what clicking the
		// advert opens below.
		store.records("", "adverts").add(record("imgUrl", "", "advUrl", "http://127.0.0.1/ad", "advOnline", "1"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> visibility(main, R.id.advlayout) == View.VISIBLE);
		String host = com.evreria.jinyuanbao.util.HostUtil.HOST;

		Intent all = click(main, R.id.homefragment_all_order_layout);
		assertEquals(WebViewActivity.class.getName(), all.getComponent().getClassName());
		assertTrue(all.getStringExtra("url").startsWith(host + "ordersview/index/eData/"));
		assertEquals("妙店", all.getStringExtra("title"));
		JSONObject ids = eData(all.getStringExtra("url"));
		assertEquals(shop.company.id, ids.getString("company_id"));
		assertEquals(shop.id, ids.getString("shopweb_id"));
		// tiles and statuses are parallel arrays: each tile opens ordersview/index with its status
		// in the path, for example the wait-delivery tile with 2 and the refund tile with 6.
		int[] tiles = {R.id.home_wait_pay_layout, R.id.home_wait_delivery_layout, R.id.home_finish_delivery_layout,
				R.id.home_apply_tuikuan_layout, R.id.home_finish_order_layout, R.id.home_close_order_layout};
		String[] statuses = {"1", "2", "3", "6", "5", "8"};
		for (int i = 0; i < tiles.length; i++) {
			String url = click(main, tiles[i]).getStringExtra("url");
			assertTrue(url, url.startsWith(host + "ordersview/index/status/" + statuses[i] + "/eData/"));
			assertEquals(shop.id, eData(url).getString("shopweb_id"));
		}

		Intent income = click(main, R.id.home_shouru_layout);
		assertTrue(income.getStringExtra("url").startsWith(host + "AppIncomeview/index/eData/"));
		assertEquals(shop.id, eData(income.getStringExtra("url")).getString("shopweb_id"));
		assertEquals("收入提现", income.getStringExtra("title"));
		assertEquals(WebViewActivity.WEBVIEW_INCOME, income.getStringExtra(WebViewActivity.WEBVIEW_TYPE));
		assertTrue(income.getBooleanExtra(WebViewActivity.IS_Close_Cancel, false));
		// Building the income page from the started intent checks that it loads the given URL and
		// keeps back_home hidden.
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, income).setup().get();
		assertEquals(income.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.webviewshow)).getLastLoadedUrl());
		assertEquals(View.GONE, visibility(page, R.id.back_home));

		Intent sell = click(main, R.id.home_mall_sell_layout);
		assertTrue(sell.getStringExtra("url").startsWith(host + "App/AppMarket/htmlActivityList/eData/"));
		assertEquals(WebViewActivity.WEBVIEW_YOUHUI, sell.getStringExtra(WebViewActivity.WEBVIEW_TYPE));
		// The sell tile's pop-up hint, visible before, is gone once the tile has been opened.
		assertEquals(View.GONE, visibility(main, R.id.home_mall_sell_pophint_iv));

		// The alliance link carries both ids as plain path values, unlike the eData links.
		assertEquals(host + "ShopAlliance/htmlListShopFromAlliance/company_id/" + shop.company.id + "/shopweb_id/" + shop.id
				+ "/client/android", click(main, R.id.home_mall_alliance_layout).getStringExtra("url"));
		String supplier = click(main, R.id.home_goods_source_layout).getStringExtra("url");
		assertTrue(supplier.startsWith(host + "Supplierview/index?company_id="));
		// The regex pulls the shopweb_id query value, which decrypts with its own key string
		// rather than Constants.DES_KEY.
		String shopParam = supplier.replaceAll(".*&shopweb_id=([^&]*).*", "$1");
		assertEquals(shop.id, DESHelper.decrypt(shopParam, "CHANGEME"));
		Intent commission = click(main, R.id.home_sharing_share_layout);
		assertTrue(commission.getStringExtra("url").startsWith(host + "commission/htmlusertype?company_id="));
		assertEquals("分成推广", commission.getStringExtra("title"));
		assertEquals(host + "app/microStreet/htmllist/", click(main, R.id.home_weidianjie_layout).getStringExtra("url"));
		assertEquals("http://127.0.0.1/ad", click(main, R.id.advlayout).getStringExtra("url"));

		assertEquals(DataTongjiActivity_New.class.getName(),
				click(main, R.id.home_mall_data_layout).getComponent().getClassName());
		assertEquals(WchatPayInputActivity.class.getName(),
				click(main, R.id.home_wchat_collection_layout).getComponent().getClassName());
	}

	@Test
	public void orderTilesListTheirOrdersNewestFirstAndEachRowOpensItsOrder() throws Exception {
		Store.Shop shop = logIn();
		// Courier 90 is named by the order's kuaidi_mark, so the order page is expected to show
		// 顺丰速运 rather than the id.
		store.records("", "couriers").add(record("id", "90", "name", "顺丰速运"));
		// Orders go in as 702, 703, 701, so the listing order checked below is not met by
		// insertion order alone.
		record(store, shop, "orders", "order_id", "702", "order_num", "NO702", "status", "2");
		record(store, shop, "orders", "order_id", "703", "order_num", "NO703", "name", "王五", "status", "4");
		record(store, shop, "orders", "order_id", "701", "order_num", "NO701", "name", "李四", "mobile", "13900002222",
				"address", "上海市浦东新区", "status", "5", "ctime", "2024-05-01 10:00:00", "total_price", "36.00",
				"kuaidi_mark", "90", "kuaidi_num", "SF123456")
				.add("goodslist", JsonParser.parseString("[{\"goods_name\":\"茶叶\",\"goods_price\":\"18.00\",\"goods_count\":\"2\"}]"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		// The finished-order page must list NO701 (status 5) and NO703 (status 4) but not NO702
		// (status 2); the indexOf check also fails if NO703 is missing, since indexOf would give
		// -1.
		String done = fetch(click(main, R.id.home_finish_order_layout).getStringExtra("url"));
		assertTrue(done, done.contains("<title>已完成</title>") && !done.contains("NO702"));
		assertTrue(done.indexOf("NO701") < done.indexOf("NO703"));
		assertTrue(done.contains("李四</td><td>茶叶 ×2</td><td>¥ 36.00</td><td>交易成功") && done.contains("已收货"));
		assertTrue(fetch(click(main, R.id.homefragment_all_order_layout).getStringExtra("url")).contains("NO702"));

		// Takes the first href in the finished page, the link of its first row NO701, and fetches
		// that order's own page.
		String order = fetch(done.replaceAll("(?s).*?<a href=\"([^\"]+)\".*", "$1"));
		// The goods line comes from goodslist: 茶叶 at 18.00 times 2, matching the 36.00 total.
		for (String shown : new String[] {"NO701", "2024-05-01 10:00:00", "交易成功", "李四", "13900002222", "上海市浦东新区",
				"茶叶</td><td>¥ 18.00</td><td>×2", "¥ 36.00", "顺丰速运", "SF123456"}) {
			assertTrue(shown, order.contains(shown));
		}
	}

	@Test
	public void incomeTileShowsTheIncomeSumsAndWithdrawals() throws Exception {
		Store.Shop shop = logIn();
		// Total income is 100 + 50.5 = 150.50, and the status 2 row alone is the pending 50.50.
		record(store, shop, "income", "total_price", "100", "status", "0");
		record(store, shop, "income", "total_price", "50.5", "status", "2");
		record(store, shop, "withdrawals", "proxy_money", "20", "status_name", "提现成功", "ctime", "2024-05-01");
		record(store, shop, "withdrawals", "proxy_money", "10", "status_name", "处理中", "ctime", "2024-05-02");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		String url = click(main, R.id.home_shouru_layout).getStringExtra("url");
		String page = fetch(url);
		assertTrue(page, page.contains("总收入：¥150.50") && page.contains("待完成订单金额：¥50.50") && page.contains("未提现金额：¥70.00"));
		// Withdrawals are listed newest first: the one of 10 on 05-02 comes before the one of 20
		// on 05-01.
		assertTrue(page.indexOf("处理中</td><td>¥ 10") < page.indexOf("提现成功</td><td>¥ 20"));
		// The card-info link is the income URL with index replaced by htmlCardInfo plus
		// /slideleft/, the suffix WebViewActivity opens in WebViewActivity2.
		assertTrue(page.contains("href=\"" + url.replace("index", "htmlCardInfo") + "/slideleft/\""));
	}

	@Test
	public void promotionTileListsThePromotionsRunningFirst() throws Exception {
		Store.Shop shop = logIn();
		String yesterday = LocalDate.now().minusDays(1) + " 00:00:00";
		String tomorrow = LocalDate.now().plusDays(1) + " 00:00:00";
		// The three promotions cover the three states, ended yesterday, starting tomorrow and
		// running from yesterday to tomorrow, and are stored in an order different from the
		// expected listing.
		record(store, shop, "promotions", "activityType", "1", "type", "0", "name", "首单立减", "value", "5",
				"start_time", "2024-01-01 00:00:00", "end_time", yesterday);
		// Type 2 with value 85 reads as 8.5折, and type 1 with value 10 and limit_value 100 reads
		// as 满100元减10元.
		record(store, shop, "promotions", "type", "2", "name", "八五折", "value", "85", "number", "3",
				"start_time", tomorrow, "end_time", tomorrow.replace("00:00", "12:00"));
		record(store, shop, "promotions", "type", "1", "name", "满百减十", "value", "10", "limit_value", "100", "number", "5",
				"start_time", yesterday, "end_time", tomorrow);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		String page = fetch(click(main, R.id.home_mall_sell_layout).getStringExtra("url"));
		// Expected texts in page order: the running promotion first, then the one not yet started,
		// then the ended one; each check also requires its text to come after the previous one.
		String[] rows = {"满百减十</a>：满100元减10元（剩余5张）；" + yesterday + " 至 " + tomorrow + "；活动正在进行",
				"八五折</a>：8.5折优惠券（剩余3张）", "活动尚未开始", "首单立减</a>：首次下单立减5元", "活动已经结束"};
		for (int i = 0; i < rows.length; i++) {
			assertTrue(rows[i], page.contains(rows[i]) && (i == 0 || page.indexOf(rows[i - 1]) < page.indexOf(rows[i])));
		}
		// The first href in the page belongs to the running promotion listed first, so fetching it
		// must show 满百减十.
		String link = page.replaceAll("(?s).*?<a href=\"([^\"]+)\".*", "$1");
		assertTrue(link, link.endsWith("/slideleft/") && fetch(link).contains("满百减十"));
	}
}
