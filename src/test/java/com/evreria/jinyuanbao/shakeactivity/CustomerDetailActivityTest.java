/*
 * Opens the buyer detail screen for one customer id and checks the buyer header, the order history
 * and its paging, the dial button and the order page. The list shows the customer's newest orders
 * twenty at a time. Tapping an order starts a web page whose URL ends in DES-encrypted JSON naming
 * the order and the shop; the test decrypts it with DESHelper and then fetches the page from the
 * test server.
 */
package com.evreria.jinyuanbao.shakeactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.ServerTestBase;
import com.evreria.jinyuanbao.activity.WebViewActivity;
import com.evreria.jinyuanbao.server.Store;
import com.evreria.jinyuanbao.util.DESHelper;
import com.evreria.jinyuanbao.util.HostUtil;
import com.evreria.jinyuanbao.view.IOSListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class CustomerDetailActivityTest extends ServerTestBase {

	@Test
	public void showsTheBuyerAndTheirOrdersWhichOpenTheOrderPage() throws Exception {
		Store.Shop shop = logIn();
		// The record helper returns the stored record, whose id names the customer in the launch
		// intent.
		String id = record(store, shop, "customers", "name", "赵六", "mobile", "13700001111", "address", "北京市朝阳区",
				"zip_code", "100020").get("id").getAsString();
		JsonObject goods = new JsonObject();
		goods.addProperty("goods_name", "茶叶");
		JsonArray goodslist = new JsonArray();
		goodslist.add(goods);
		// Order 501 is seeded first, so it is the oldest and lands on the second page; it alone
		// has a goodslist and status "3".
		record(store, shop, "orders", "order_id", "501", "customer_id", id, "order_num", "NO1001", "status", "3",
				"total_price", "59.00").add("goodslist", goodslist);
		// Twenty newer orders, NO102 up to NO1021, fill the first page exactly.
		for (int i = 2; i <= 21; i++) {
			record(store, shop, "orders", "order_id", "50" + i, "customer_id", id, "order_num", "NO10" + i, "status", "5",
					"total_price", "1");
		}
		// An order of another customer; if it were listed, the counts below would be off by one.
		record(store, shop, "orders", "customer_id", "other", "order_num", "NO9999", "status", "3", "total_price", "5");

		Intent intent = new Intent(context, CustomerDetailActivity.class).putExtra(CustomerDetailActivity.CID, id);
		CustomerDetailActivity activity = Robolectric.buildActivity(CustomerDetailActivity.class, intent).setup().get();
		IOSListView list = (IOSListView) activity.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		// The customer fields sit in a header inside the list, so they are looked up through the
		// whole window.
		View header = activity.getWindow().getDecorView();
		assertEquals("客户姓名: 赵六", text(header, R.id.name));
		assertEquals("北京市朝阳区", text(header, R.id.address));
		assertEquals("赵六的订单记录", text(header, R.id.listtitle));
		// own header, customer header, the 20 newest orders, footer; the pull-up brings the 21st
		assertEquals(23, list.getAdapter().getCount());
		// Position 2 is the first order after the two headers, and the newest order is NO1021.
		assertEquals("NO1021", text(list.getAdapter().getView(2, null, list), R.id.order_num));
		((ViewGroup) list.getAdapter().getView(22, null, list)).getChildAt(0).performClick(); // "查看更多"
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 24);
		// After the second page the oldest order takes position 22 and the footer moves to 23.
		View row = list.getAdapter().getView(22, null, list);
		assertEquals("NO1001", text(row, R.id.order_num));
		assertEquals("¥ 59.00", text(row, R.id.price));
		assertEquals("茶叶", text(row, R.id.goodsname));
		// Status "3" is shown as shipped.
		assertEquals("已发货", text(row, R.id.status));

		// The phone button starts the dialer with a tel: URI built from the stored mobile number.
		activity.findViewById(R.id.phone).performClick();
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13700001111", dial.getDataString());

		list.performItemClick(row, 22, 0);
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		// The order page address is the host, a fixed path and then the encrypted payload.
		String prefix = HostUtil.HOST + "ordersview/htmlShowOrder/eData/";
		String url = page.getStringExtra("url");
		assertTrue(url, url.startsWith(prefix));
		// Decrypting the part after the prefix gives JSON whose order_id and shopweb_id must name
		// the tapped order and the logged-in shop.
		JSONObject eData = new JSONObject(DESHelper.decrypt(url.substring(prefix.length()), "XXXXXXXX"));
		assertEquals("501", eData.getString("order_id"));
		assertEquals(shop.id, eData.getString("shopweb_id"));
		// The test server renders that address as the order page.
		String order = fetch(url);
		assertTrue(order, order.contains("NO1001") && order.contains("已发货") && order.contains("茶叶"));
	}
}
