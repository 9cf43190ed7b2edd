/*
 * Checks the customers tab of MainActivity against records put in the test server: each buyer row
 * shows name, phone, order count and order sum, a tap opens that buyer's orders page with
 * DES-encrypted ids in its URL, and a shop with no buyers shows a notice. The controller is kept
 * in a field so the @After method can take MainActivity through pause, stop and destroy after each
 * test.
 */
package com.evreria.jinyuanbao.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.ServerTestBase;
import com.evreria.jinyuanbao.activity.WebViewActivity;
import com.evreria.jinyuanbao.server.Store;
import com.evreria.jinyuanbao.shakeactivity.MainActivity;
import com.evreria.jinyuanbao.util.Constants;
import com.evreria.jinyuanbao.util.DESHelper;
import com.evreria.jinyuanbao.util.HostUtil;
import com.evreria.jinyuanbao.view.IOSListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class CustomerFragmentTest extends ServerTestBase {
	private ActivityController<MainActivity> controller;

	/** MainActivity with the customers tab ("顾客", the fourth) chosen. */
	private MainActivity openCustomersTab() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		((ViewGroup) main.findViewById(R.id.linearLayout1)).getChildAt(3).performClick();
		return main;
	}

	/** Its tabs' receivers go with it, not on to later tests. */
	@After
	public void closeMain() {
		controller.pause().stop().destroy();
	}

	@Test
	public void tabListsTheBuyersWithTheirOrderFiguresAndOpensTheirOrders() throws Exception {
		Store.Shop shop = logIn();
		// record returns the stored object, whose id ties the orders below to this customer.
		String id = record(store, shop, "customers", "name", "李四", "mobile", "13912345678").get("id").getAsString();
		record(store, shop, "orders", "customer_id", id, "status", "2", "total_price", "100.50");
		record(store, shop, "orders", "customer_id", id, "status", "5", "total_price", "20");
		// The status 8 order is left out of the figures: the row shows 2 orders and 100.50 + 20 =
		// 120.50, not 3 orders and 1120.50.
		record(store, shop, "orders", "customer_id", id, "status", "8", "total_price", "999"); // cancelled

		MainActivity main = openCustomersTab();
		IOSListView list = (IOSListView) main.findViewById(R.id.customer_list);
		// The list fills in asynchronously, so the test waits until it holds more than the two
		// header rows and the buyer row can be read.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
		ListAdapter rows = list.getAdapter();
		View row = rows.getView(2, null, list); // 0: the list's own header, 1: the column heads
		assertEquals("李四", ((TextView) row.findViewById(R.id.customer_child_username_text)).getText().toString());
		assertEquals("13912345678", ((TextView) row.findViewById(R.id.customer_child_userphone_text)).getText().toString());
		assertEquals("笔数:2", ((TextView) row.findViewById(R.id.customer_child_ordernum_text)).getText().toString());
		assertEquals("累积：120.50", ((TextView) row.findViewById(R.id.customer_child_price_text)).getText().toString());

		list.performItemClick(row, 2, rows.getItemId(2));
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		String prefix = HostUtil.HOST + "App/AppCustomer/htmlCustomerOrders/eData/";
		String url = page.getStringExtra("url");
		assertTrue(url, url.startsWith(prefix));
		// Stripping the prefix leaves the eData segment, which decrypts with Constants.DES_KEY to
		// the ids the app put in the link.
		JSONObject eData = new JSONObject(DESHelper.decrypt(url.substring(prefix.length()), Constants.DES_KEY));
		assertEquals(id, eData.getString("customer_id"));
		assertEquals(shop.id, eData.getString("shopweb_id"));
		// fetch loads the URL from the test server, so this also checks that the server page lists
		// the buyer's orders.
		String orders = fetch(url);
		assertTrue(orders, orders.contains("<title>李四 的订单</title>") && orders.contains("¥ 100.50"));
	}

	@Test
	public void noBuyersShowsTheEmptyNotice() throws Exception {
		logIn();
		MainActivity main = openCustomersTab();
		View empty = main.findViewById(R.id.null_customer_wran);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals("您还没有顾客", ((TextView) empty.findViewById(R.id.tv_wran_1)).getText().toString());
	}
}
