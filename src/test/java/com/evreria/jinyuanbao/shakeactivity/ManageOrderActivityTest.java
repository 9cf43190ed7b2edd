/*
 * Tests the order manager against orders written straight into the test server's Store by order().
 * open waits until the status categories and the first tab's rows have arrived, tab and footer
 * clicks reload the list, and row lays the list out so its row views exist. The tests cover tab
 * counts and paging, a tap before the categories arrive, shipping with a courier and a scanned
 * number, and both return paths, each checked through the order's status fields in the store. The
 * courier list is held by AppConfigUtil across tests, so it is reset before each one; findList is
 * also used by ManageProductActivityTest.
 */
package com.evreria.jinyuanbao.shakeactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.ServerTestBase;
import com.evreria.jinyuanbao.buisnessrequest.LoadPsfsListRequest;
import com.evreria.jinyuanbao.server.Store;
import com.evreria.jinyuanbao.util.AppConfigUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.client.android.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ManageOrderActivityTest extends ServerTestBase {

	/** An order of the shop as a buyer's purchase leaves it in the store. */
	static JsonObject order(Store store, Store.Shop shop, String status, String guarantee, String payType) {
		// Builds the record with one goods line of 2 at 10.00 and a total of 20.00; buyer, address
		// and time are fixed, only the three arguments vary, and the goods name carries the new id
		// so rows differ.
		JsonObject order = new JsonObject();
		String id = store.newId();
		order.addProperty("order_id", id);
		order.addProperty("order_num", "NO" + id);
		order.addProperty("customer_id", "c1");
		order.addProperty("name", "张三");
		order.addProperty("mobile", "13900000000");
		order.addProperty("address", "北京市海淀区1号");
		order.addProperty("status", status);
		order.addProperty("guarantee", guarantee);
		order.addProperty("pay_type", payType);
		order.addProperty("backstatus", "0");
		order.addProperty("ctime", "2024-05-01 10:00:00");
		order.addProperty("total_price", "20.00");
		JsonObject goods = new JsonObject();
		goods.addProperty("goods_name", "绿茶" + id);
		goods.addProperty("goods_price", "10.00");
		goods.addProperty("goods_count", "2");
		goods.addProperty("picture_address", "");
		JsonArray goodslist = new JsonArray();
		goodslist.add(goods);
		order.add("goodslist", goodslist);
		// The order goes into the shop's records directly, so the next list request sees it
		// without passing through the app.
		store.records(shop.id, "orders").add(order);
		return order;
	}

	/** The rows the list's adapter holds (without the list's header and footer). */
	static int rows(Activity activity) {
		ListAdapter adapter = ((ListView) activity.findViewById(R.id.list)).getAdapter();
		// The list has a header and a footer, so its adapter is a HeaderViewListAdapter; counting
		// the wrapped adapter gives orders only, and 0 before any adapter is set.
		return adapter == null ? 0 : ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount();
	}

	/** The row view of list position (1 = first order), as the list lays it out. */
	static View row(Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.list);
		// Measuring and laying out at 720 by 4000 makes the list create its child views; the child
		// index is the position minus the first visible one, so a position off screen gives null.
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 4000);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Picks a row of the bottom list (AppUtil.showPopBottomDialog) that is showing. */
	static void pick(int position) {
		// The click goes to the first ListView in the latest dialog's window, with no item view
		// and an id equal to the position.
		findList(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, position, position);
	}

	/**
	 * Depth-first search that returns the first ListView under view, or null when there is none.
	 */
	static ListView findList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView found = findList(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Runs the main looper's queued tasks so posted work finishes before the next assertion.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Before
	public void noCouriersYet() {
		// The courier list lives in the AppConfigUtil singleton and would otherwise carry over
		// between tests; null leaves the courier field inert until a list is loaded.
		AppConfigUtil.getInstance().setPsfsList(null);
	}

	/** The screen once the categories and the first tab's rows (or its "no orders" note) have come. */
	static ManageOrderActivity open(int rows) throws Exception {
		// With rows above 0 it waits for exactly that many orders; with 0 it waits for the empty
		// message instead, for when the first tab has nothing.
		ManageOrderActivity activity = Robolectric.buildActivity(ManageOrderActivity.class).setup().get();
		View empty = activity.findViewById(R.id.nowallitem);
		waitFor(() -> rows > 0 ? rows(activity) == rows
				: "暂无相关订单".equals(((TextView) empty.findViewById(R.id.message)).getText().toString()));
		return activity;
	}

	@Test
	public void browseByStatusTabsAndPages() throws Exception {
		Store.Shop shop = logIn();
		// 21 orders waiting to ship, one more than the first page holds, so the tab opens with 20
		// rows.
		for (int i = 0; i < 21; i++) {
			order(store, shop, "2", "0", "1");
		}
		order(store, shop, "3", "0", "1");
		order(store, shop, "6", "1", "4");
		ManageOrderActivity activity = open(20);

		assertEquals("待发货", text(activity, R.id.orderlist_status_item1));
		assertEquals("退换货", text(activity, R.id.orderlist_status_item4));
		assertEquals("全部订单", text(activity, R.id.orderlist_status_item5));
		// The badges count orders per tab: 21 on the first, and 1 on the fourth from the status 6
		// order.
		assertEquals("21", text(activity, R.id.orderlist_status_item1_btn));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.orderlist_status_item1_btn).getVisibility());
		assertEquals("1", text(activity, R.id.orderlist_status_item4_btn));
		assertEquals("等待发货", ((TextView) row(activity, 1).findViewById(R.id.order_item_state)).getText().toString());

		// the list's footer loads page 2, then an empty page 3 ends the paging
		ListView list = (ListView) activity.findViewById(R.id.list);
		// The footer is the adapter's last item; its first child loads more, clicked once for page
		// 2 (21 rows) and again for an empty page, after which it is hidden.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		((ViewGroup) footer).getChildAt(0).performClick();
		waitFor(() -> rows(activity) == 21);
		((ViewGroup) footer).getChildAt(0).performClick();
		waitFor(() -> ((ViewGroup) footer).getChildAt(0).getVisibility() == View.GONE);
		assertEquals(21, rows(activity));

		// The second tab shows the single status 3 order and titles the screen 已发货; the third tab
		// has none.
		activity.findViewById(R.id.orderlist_status_item2_layout).performClick();
		waitFor(() -> rows(activity) == 1);
		assertEquals("已发货", text(activity, R.id.title));
		assertEquals("已发货", ((TextView) row(activity, 1).findViewById(R.id.order_item_state)).getText().toString());

		activity.findViewById(R.id.orderlist_status_item3_layout).performClick();
		View empty = activity.findViewById(R.id.nowallitem);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals("暂无相关订单", ((TextView) empty.findViewById(R.id.message)).getText().toString());
	}

	@Test
	public void tabTapBeforeTheCategoriesIsIgnored() throws Exception {
		// no shop saved: the categories never come, the server's message shows
		ManageOrderActivity activity = Robolectric.buildActivity(ManageOrderActivity.class).setup().get();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("店铺不存在", ShadowToast.getTextOfLatestToast());
		// Without categories the tab click changes nothing, so the title is still 订单管理 after
		// idling.
		activity.findViewById(R.id.orderlist_status_item2_layout).performClick();
		idle();
		assertEquals("订单管理", text(activity, R.id.title));
	}

	@Test
	public void shipWithCourierAndScannedNumber() throws Exception {
		Store.Shop shop = logIn();
		JsonObject order = order(store, shop, "2", "0", "1");
		ManageOrderActivity activity = open(1);
		// The ship button opens a dialog holding the courier field, the scan button and the number
		// field.
		row(activity, 1).findViewById(R.id.order_item_overbtn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		// no couriers loaded yet: the courier field does nothing
		dialog.findViewById(R.id.kuaidi_select).performClick();
		assertSame(dialog, ShadowDialog.getLatestDialog());

		// Posting LoadPsfsListRequest fills AppConfigUtil's courier list, after which the same
		// field opens a bottom list and pick(1) takes its second entry.
		post(l -> new LoadPsfsListRequest(context, params(), l, 0));
		dialog.findViewById(R.id.kuaidi_select).performClick();
		pick(1);
		assertEquals("圆通速递", ((TextView) dialog.findViewById(R.id.kuaidi_select)).getText().toString());

		dialog.findViewById(R.id.scan_wuliu).performClick();
		Intent scan = shadowOf(activity).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// The scan screen's result under scan_result fills the number field.
		shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("scan_result", "YT1001"));
		assertEquals("YT1001", ((TextView) dialog.findViewById(R.id.kuaidi_num)).getText().toString());

		// Finishing sets status 3, stores the picked courier's id, the number and a non-empty send
		// time, then closes the dialog.
		dialog.findViewById(R.id.order_item_finishbtn).performClick();
		waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("3", order.get("status").getAsString());
		assertEquals(AppConfigUtil.getInstance().getPsfsList().get(1).id, order.get("kuaidi_mark").getAsString());
		assertEquals("YT1001", order.get("kuaidi_num").getAsString());
		assertNotEquals("", order.get("sendtime").getAsString());
		assertTrue(!dialog.isShowing());
		// the list reloads: nothing waits for shipping any more
		waitFor(() -> activity.findViewById(R.id.orderlist_status_item1_btn).getVisibility() == View.GONE);
	}

	@Test
	public void agreeToOneReturnAndRefuseAnother() throws Exception {
		Store.Shop shop = logIn();
		// Two identical return orders; the list shows the later one first, so row 1 is the agreed
		// one and row 2 the refused one.
		JsonObject refused = order(store, shop, "6", "1", "4");
		JsonObject agreed = order(store, shop, "6", "1", "4");
		ManageOrderActivity activity = open(0);
		activity.findViewById(R.id.orderlist_status_item4_layout).performClick();
		waitFor(() -> rows(activity) == 2);

		row(activity, 1).findViewById(R.id.order_item_tuihuobtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.okbut).performClick();
		// okbut agrees: status 9 and backstatus 6; the list then reloads with both orders still on
		// the tab.
		waitFor(() -> agreed.get("status").getAsString().equals("9") && agreed.get("backstatus").getAsString().equals("6"));

		waitFor(() -> rows(activity) == 2);
		row(activity, 2).findViewById(R.id.order_item_tuihuobtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.cancelbut).performClick();
		// cancelbut refuses: status 4 and backstatus 4.
		waitFor(() -> refused.get("status").getAsString().equals("4") && refused.get("backstatus").getAsString().equals("4"));
	}

	@Test
	public void seeTheReturnCourierThenConfirmTheGoodsCameBack() throws Exception {
		Store.Shop shop = logIn();
		JsonObject order = order(store, shop, "9", "1", "4");
		// These two fields are what the return detail dialog shows as courier name and number.
		order.addProperty("logisticsname", "中通快递");
		order.addProperty("logisticsnumber", "ZT77");
		ManageOrderActivity activity = open(0);
		activity.findViewById(R.id.orderlist_status_item4_layout).performClick();
		waitFor(() -> rows(activity) == 1);
		assertEquals("等待卖家收货", ((TextView) row(activity, 1).findViewById(R.id.order_item_state)).getText().toString());

		row(activity, 1).findViewById(R.id.order_item_tuihuo_orderdetail_btn).performClick();
		Dialog detail = ShadowDialog.getLatestDialog();
		assertEquals("快递公司：中通快递", ((TextView) detail.findViewById(R.id.order_tuihuo_orderdetail_kdname)).getText().toString());
		assertEquals("快递单号：ZT77", ((TextView) detail.findViewById(R.id.order_tuihuo_orderdetail_kdnum)).getText().toString());
		detail.dismiss();

		row(activity, 1).findViewById(R.id.order_item_confirm_receipt_btn).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// Confirming receipt closes the dialog at once and sets status 7.
		confirm.findViewById(R.id.order_confirm_receipt_btn).performClick();
		assertTrue(!confirm.isShowing());
		waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("7", order.get("status").getAsString());
		// the reloaded row: a guaranteed return waits for the buyer's refund
		waitFor(() -> "等待退款".equals(((TextView) row(activity, 1).findViewById(R.id.order_item_state)).getText().toString()));
	}
}
