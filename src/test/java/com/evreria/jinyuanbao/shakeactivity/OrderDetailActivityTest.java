/*
 * Tests the order detail screen, opened both from the order list and directly by id. The first
 * test loads couriers through LoadPsfsListRequest and seeds an order with ManageOrderActivityTest
 * helpers. It follows the list's started intent into the detail, changes status and courier with
 * pick, saves, and hands the result back so the list reloads. The second test covers a shipped
 * order, whose status picker shows no dialog, and a save that fails because the order no longer
 * exists.
 */
package com.evreria.jinyuanbao.shakeactivity;

import static com.evreria.jinyuanbao.shakeactivity.ManageOrderActivityTest.idle;
import static com.evreria.jinyuanbao.shakeactivity.ManageOrderActivityTest.open;
import static com.evreria.jinyuanbao.shakeactivity.ManageOrderActivityTest.order;
import static com.evreria.jinyuanbao.shakeactivity.ManageOrderActivityTest.pick;
import static com.evreria.jinyuanbao.shakeactivity.ManageOrderActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.ServerTestBase;
import com.evreria.jinyuanbao.buisnessrequest.LoadPsfsListRequest;
import com.evreria.jinyuanbao.model.Psfs;
import com.evreria.jinyuanbao.server.Store;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderDetailActivityTest extends ServerTestBase {

	@Test
	public void openFromTheListChangeStatusAndCourierThenSave() throws Exception {
		Store.Shop shop = logIn();
		@SuppressWarnings("unchecked")
		ArrayList<Psfs> couriers = (ArrayList<Psfs>) post(l -> new LoadPsfsListRequest(context, params(), l, 0)).success;
		// Status "2" is shown below as waiting for shipping; the courier mark is the first
		// courier's id, so the detail shows that courier's name.
		JsonObject order = order(store, shop, "2", "0", "4");
		order.addProperty("kuaidi_mark", couriers.get(0).id);
		order.addProperty("describle", "请尽快发货");
		ManageOrderActivity list = open(1);
		((ListView) list.findViewById(R.id.list)).performItemClick(row(list, 1), 1, 0);
		ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
		// The list starts the detail for a result with REQUEST_CODE_UPDATE_ORDER, and the same
		// intent then builds the detail.
		assertEquals(ManageOrderActivity.REQUEST_CODE_UPDATE_ORDER, started.requestCode);

		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, started.intent).setup().get();
		waitFor(() -> "等待发货".equals(text(detail, R.id.orderstatus)));
		assertEquals("张三", text(detail, R.id.cuname));
		assertEquals(order.get("order_num").getAsString(), text(detail, R.id.orderid));
		assertEquals(couriers.get(0).name, text(detail, R.id.psfname));
		assertEquals("请尽快发货", text(detail, R.id.pay_order_describle));
		assertEquals(1, ((LinearLayout) detail.findViewById(R.id.goodlist)).getChildCount());

		detail.findViewById(R.id.orderstatus).performClick();
		// pick(0) takes the first entry of the status dialog, which is shipped.
		pick(0);
		assertEquals("已发货", text(detail, R.id.orderstatus));
		detail.findViewById(R.id.psfname).performClick();
		// pick(2) takes the third courier, whose id is expected in the store after saving.
		pick(2);
		((EditText) detail.findViewById(R.id.kuaidi_num)).setText("ST9");
		detail.findViewById(R.id.save).performClick();
		waitFor(detail::isFinishing);
		assertEquals("更新订单成功", ShadowToast.getTextOfLatestToast());
		// Saving writes status "3", the chosen courier id and the tracking number into the store's
		// order record.
		assertEquals("3", order.get("status").getAsString());
		assertEquals(couriers.get(2).id, order.get("kuaidi_mark").getAsString());
		assertEquals("ST9", order.get("kuaidi_num").getAsString());

		// the saved detail hands RESULT_OK back: the list reloads, nothing waits for shipping now
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		// The button is still visible before the result is delivered, so its later GONE comes from
		// the reload.
		assertEquals(View.VISIBLE, list.findViewById(R.id.orderlist_status_item1_btn).getVisibility());
		shadowOf(list).receiveResult(started.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		waitFor(() -> list.findViewById(R.id.orderlist_status_item1_btn).getVisibility() == View.GONE);
	}

	@Test
	public void shippedOrderOffersNoStatusAndAFailedSaveStaysOpen() throws Exception {
		Store.Shop shop = logIn();
		JsonObject order = order(store, shop, "3", "0", "1");
		// Opened straight by order_id, without the list.
		Intent intent = new Intent(context, OrderDetailActivity.class).putExtra(OrderDetailActivity.ID,
				order.get("order_id").getAsString());
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
		waitFor(() -> "已发货".equals(text(detail, R.id.orderstatus)));

		// no status the seller may set: the status picker does nothing
		detail.findViewById(R.id.orderstatus).performClick();
		// idle runs pending work, so a dialog, had one been shown, would be caught by the null
		// check.
		idle();
		assertNull(ShadowDialog.getLatestDialog());

		// With the orders cleared the save fails on the server: its error toast shows and the
		// screen stays open.
		store.records(shop.id, "orders").clear();
		detail.findViewById(R.id.save).performClick();
		waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(detail.isFinishing());
	}
}
