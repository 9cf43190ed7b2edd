/*
 * Checks the customer list against buyers seeded in the test server's Store: a buyer's row counts
 * and sums only some of their orders, a click opens CustomerDetailActivity with the buyer's id,
 * and an empty store shows the 您暂无客户 note. Both tests build the activity with Robolectric and poll
 * with waitFor, because the list or the note appears only after the server's reply.
 */
package com.evreria.jinyuanbao.shakeactivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.ServerTestBase;
import com.evreria.jinyuanbao.server.Store;
import com.evreria.jinyuanbao.view.IOSListView;
import com.evreria.jinyuanbao.view.LoadingInfoView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ManageCustomerActivityTest extends ServerTestBase {

	@Test
	public void listsBuyersWithCompletedOrdersAndOpensOne() throws Exception {
		Store.Shop shop = logIn();
		// record returns the stored JSON, whose generated id ties the orders that follow to this
		// buyer.
		String id = record(store, shop, "customers", "name", "王五", "weixin", "wangwu").get("id").getAsString();
		record(store, shop, "orders", "customer_id", id, "status", "5", "total_price", "30");
		record(store, shop, "orders", "customer_id", id, "status", "4", "total_price", "12.5");
		record(store, shop, "orders", "customer_id", id, "status", "3", "total_price", "8"); // shipped, not completed

		ManageCustomerActivity activity = Robolectric.buildActivity(ManageCustomerActivity.class).setup().get();
		IOSListView list = (IOSListView) activity.findViewById(R.id.customer_list);
		waitFor(() -> list.getAdapter() != null);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("王五", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("wangwu", ((TextView) row.findViewById(R.id.weixinid)).getText().toString());
		// Only the status 5 and 4 orders are counted: 30 + 12.5 = 42.5, shown with two decimals as
		// 42.50.
		assertEquals("已完成 2 笔订单，总计 42.50 元", ((TextView) row.findViewById(R.id.des)).getText().toString());

		list.performItemClick(row, 1, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(CustomerDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(id, detail.getStringExtra(CustomerDetailActivity.CID));
	}

	@Test
	public void noBuyersSaysSo() throws Exception {
		logIn();
		ManageCustomerActivity activity = Robolectric.buildActivity(ManageCustomerActivity.class).setup().get();
		LoadingInfoView info = (LoadingInfoView) activity.findViewById(R.id.nowallitem);
		TextView message = (TextView) info.findViewById(R.id.message);
		// With no customers the loading view stays visible and its message becomes 您暂无客户.
		waitFor(() -> "您暂无客户".equals(message.getText().toString()));
		assertEquals(View.VISIBLE, info.getVisibility());
	}
}
