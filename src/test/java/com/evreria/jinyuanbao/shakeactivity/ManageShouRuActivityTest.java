/*
 * Tests the income screen against the test server. Helpers seed income records, withdrawal records
 * and the shop's payout account into the Store; the activity is then built and polled until the
 * totals appear. The first test checks the sums, the masked card, the withdrawal rows and the
 * activities started from rows and layouts. It also fetches a started URL to see which orders the
 * finished-orders page lists. The second test covers a shop with no payout account.
 */
package com.evreria.jinyuanbao.shakeactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.ServerTestBase;
import com.evreria.jinyuanbao.server.Store;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ManageShouRuActivityTest extends ServerTestBase {

	/**
	 * Appends an income record with a fresh id, a fixed name and time, and the given total_price
	 * and status strings; income with status "2" is counted as waiting for its order to finish.
	 */
	static void income(Store store, Store.Shop shop, String price, String status) {
		JsonObject income = new JsonObject();
		income.addProperty("id", store.newId());
		income.addProperty("name", "李四");
		income.addProperty("total_price", price);
		income.addProperty("ctime", "2030-01-02 10:00:00");
		income.addProperty("status", status);
		store.records(shop.id, "income").add(income);
	}

	/** A withdrawal to the bank card (alipay null) or to the Alipay account. */
	static JsonObject withdrawal(Store store, Store.Shop shop, String money, String alipay) {
		// The base record pays out to a bank card. It gets a fresh id and proxy_money, and when
		// alipay is non-null it blanks bank_name and fills the Alipay address and name instead.
		JsonObject withdrawal = JsonParser.parseString("{status:'2', status_name:'提现成功', remark:'已到账',"
				+ " ctime:'2030-01-03 09:00:00', bank_name:'招商银行', card_name:'张三', card_num:'6222021234567890',"
				+ " alipaygetway:'', alipay_name:''}").getAsJsonObject();
		withdrawal.addProperty("id", store.newId());
		withdrawal.addProperty("proxy_money", money);
		if (alipay != null) {
			withdrawal.addProperty("bank_name", "");
			withdrawal.addProperty("alipaygetway", alipay);
			withdrawal.addProperty("alipay_name", "张三");
		}
		store.records(shop.id, "withdrawals").add(withdrawal);
		return withdrawal;
	}

	/** The payout account, as the shop's settings keep it. */
	static void bankCard(Store.Shop shop, String getway) {
		// paywaylist carries both a bank card and Alipay details; getway chooses between them, and
		// with "1" the screen shows the card.
		shop.info.add("paywaylist", JsonParser.parseString("{bank:{bank_name:'招商银行', card_name:'张三',"
				+ " card_num:'6222021234567890'}, alipaygetway:'zfb@example.com', alipay_name:'张三',"
				+ " alipay_mobile:'13900000000'}"));
		shop.info.addProperty("getway", getway);
	}

	@Test
	public void showsTheSumsTheAccountAndTheWithdrawals() throws Exception {
		Store.Shop shop = logIn();
		bankCard(shop, "1");
		income(store, shop, "100", "0");
		income(store, shop, "20.5", "2");
		JsonObject withdrawal = withdrawal(store, shop, "30.00", null);
		ManageShouRuActivity activity = Robolectric.buildActivity(ManageShouRuActivity.class).setup().get();
		// Worked sums: the total ¥120.50 is 100 + 20.5; the waiting ¥20.50 is the status-"2"
		// income; the not-withdrawn ¥70.00 is the status-"0" 100 minus the 30.00 withdrawal.
		waitFor(() -> "¥120.50".equals(text(activity, R.id.zongshouru)));
		assertEquals("¥20.50", text(activity, R.id.wait_order_finish_sum));
		assertEquals("¥70.00", text(activity, R.id.weitixian));
		// The card number keeps its first four and last three digits, with five asterisks between
		// them.
		assertEquals("张三     6222*****890", text(activity, R.id.shouru_info_username_card_text));
		assertEquals("未保护", text(activity, R.id.shouru_account_safe_status));
		View row = ((LinearLayout) activity.findViewById(R.id.tixianlist)).getChildAt(0);
		assertEquals("¥ 30.00", ((TextView) row.findViewById(R.id.price)).getText().toString());

		// A withdrawal row opens TiXianDetailActivity with that withdrawal's id.
		row.performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(TiXianDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(withdrawal.get("id").getAsString(), detail.getStringExtra(TiXianDetailActivity.TIXIANID));
		// With an account on file, the account row opens the check flow with jump_type
		// "collections" and the logged-in phone.
		activity.findViewById(R.id.shouru_info_text_layout).performClick();
		Intent account = shadowOf(activity).getNextStartedActivity();
		assertEquals("collections", account.getStringExtra("jump_type"));
		assertEquals("13800000000", account.getStringExtra("phone"));

		// the finished orders' page: the status travels inside the eData
		record(store, shop, "orders", "order_num", "NO5", "status", "5");
		record(store, shop, "orders", "order_num", "NO2", "status", "2");
		activity.findViewById(R.id.shouru_over_order_layout).performClick();
		// fetch loads the started activity's url from the test server; only the order with status
		// "5" may appear in the page.
		String finished = fetch(shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
		assertTrue(finished, finished.contains("NO5") && !finished.contains("NO2"));
	}

	@Test
	public void withoutAnAccountAsksForOne() throws Exception {
		logIn();
		ManageShouRuActivity activity = Robolectric.buildActivity(ManageShouRuActivity.class).setup().get();
		// With no paywaylist the account row asks for payout details, the total shows ¥0.00 and
		// the empty-withdrawals text is visible.
		waitFor(() -> "请填写收款信息，以收取货款".equals(text(activity, R.id.shouru_info_text)));
		assertEquals("¥0.00", text(activity, R.id.zongshouru));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.shouru_tixianlist_no_text).getVisibility());
		activity.findViewById(R.id.shouru_info_text_layout).performClick();
		// Without an account the row opens the first-time form instead of "collections".
		assertEquals("frist_make_collections", shadowOf(activity).getNextStartedActivity().getStringExtra("jump_type"));
	}
}
