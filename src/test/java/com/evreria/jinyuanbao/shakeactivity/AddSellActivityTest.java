/*
 * Fills in AddSellActivity's promotion form and checks the records saved in the shop's
 * "promotions" list. The tests cover a voucher saved with the add button, a discount saved through
 * the back key's save dialog, a first-order offer edited in place, and form values the screen
 * refuses locally. New promotions are opened through openAdd. An existing one is opened with its
 * SELL_TYPE, its SELL_ID and the kind of discount it holds, and the form fills from the server
 * before it is edited.
 */
package com.evreria.jinyuanbao.shakeactivity;

import static com.evreria.jinyuanbao.shakeactivity.ManageOrderActivityTest.idle;
import static com.evreria.jinyuanbao.shakeactivity.ManageSellActivityTest.promotion;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.server.Store;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AddSellActivityTest extends ScreenTestBase {

	/** AddSellActivity as ManageSellActivity's add button opens it. */
	private static AddSellActivity openAdd(String isFirstOrder) {
		// These extras match what the add button sends: SELL_TYPE "999" and an empty discount
		// kind, with the first-order flag taken from the caller.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddSellActivity.class)
				.putExtra(AddSellActivity.SELL_TYPE, "999").putExtra(AddSellActivity.IS_FRIST_ORDER, isFirstOrder)
				.putExtra(AddSellActivity.ZHEKOU_OR_JIANMIAN, "");
		return open(AddSellActivity.class, intent);
	}

	@Test
	public void addAVoucher() throws Exception {
		Store.Shop shop = logIn();
		AddSellActivity activity = openAdd("-1");
		activity.findViewById(R.id.sell_activity_add_btn).performClick();
		// Submitting an empty form stops at the name check first.
		assertEquals("请输入名称", topPop());

		type(activity, R.id.add_activity_name, "满百减十");
		type(activity, R.id.youhui_jian_edit, "10");
		type(activity, R.id.youhui_man_edit, "100");
		type(activity, R.id.sell_activity_number_edit, "50");
		activity.findViewById(R.id.sell_activity_start_time_btn).performClick();
		// Confirming the picker dialog with its default value fills the start time as yyyy-MM-dd
		// HH:mm.
		ShadowDialog.getLatestDialog().findViewById(R.id.okbut).performClick();
		String start = text(activity, R.id.sell_activity_start_time_text);
		assertTrue(start, start.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		// an end before the start: the server refuses, the form stays
		type(activity, R.id.sell_activity_end_time_text, "2020-01-01 00:00");
		activity.findViewById(R.id.sell_activity_add_btn).performClick();
		waitFor(() -> "结束时间须晚于开始时间".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
		// The refused request left no record behind.
		assertTrue(store.records(shop.id, "promotions").isEmpty());

		type(activity, R.id.sell_activity_end_time_text, "2099-12-31 23:59");
		activity.findViewById(R.id.sell_activity_add_btn).performClick();
		waitFor(activity::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		JsonObject voucher = store.records(shop.id, "promotions").get(0);
		// A voucher is stored as type "1": value is the amount taken off (10) and limit_value is
		// the spend it needs (100).
		assertEquals("1", voucher.get("type").getAsString());
		assertEquals("10", voucher.get("value").getAsString());
		assertEquals("100", voucher.get("limit_value").getAsString());
		assertEquals("50", voucher.get("total_number").getAsString());
		// The server stores seconds, so the picked minute time comes back with ":00" appended.
		assertEquals(start + ":00", voucher.get("start_time").getAsString());
	}

	@Test
	public void aLoneDecimalPointIsRefused() throws Exception {
		logIn();
		AddSellActivity activity = openAdd("-1");
		activity.findViewById(R.id.zhekou_btn).performClick();
		type(activity, R.id.add_activity_name, "周末折扣");
		// A lone "." is caught by the discount range check and gets the range message.
		type(activity, R.id.youhui_man_edit2, ".");
		activity.findViewById(R.id.sell_activity_add_btn).performClick();
		assertEquals("折扣信息不正确，不能小于0或大于10", topPop());
	}

	@Test
	public void backOffersToSaveADiscount() throws Exception {
		Store.Shop shop = logIn();
		AddSellActivity activity = openAdd("-1");
		activity.findViewById(R.id.zhekou_btn).performClick();
		type(activity, R.id.add_activity_name, "周末折扣");
		type(activity, R.id.youhui_man_edit2, "8.5");
		type(activity, R.id.sell_activity_number_edit, "20");
		type(activity, R.id.sell_activity_start_time_text, "2030-05-01 08:00");
		type(activity, R.id.sell_activity_end_time_text, "2030-05-03 20:00");
		// The back key goes through onKeyDown; idle() lets the save dialog show before the test
		// reads it.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertEquals("是否保存信息？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.okbut).performClick();
		waitFor(activity::isFinishing);
		JsonObject discount = store.records(shop.id, "promotions").get(0);
		assertEquals("2", discount.get("type").getAsString());
		// A discount is stored as type "2", and its value is the entered figure times ten: 8.5
		// becomes "85".
		assertEquals("85", discount.get("value").getAsString());
	}

	@Test
	public void editTheFirstOrderOffer() throws Exception {
		Store.Shop shop = logIn();
		// The first-order offer is seeded with ManageSellActivityTest's promotion helper, and its
		// record is kept so the edit can be checked on the same object.
		JsonObject first = promotion(store, shop, "1", "0", "首单立减", "5", -1, 3);
		Intent intent = new Intent(context, AddSellActivity.class).putExtra(AddSellActivity.SELL_TYPE, "1")
				.putExtra(AddSellActivity.SELL_ID, first.get("id").getAsString())
				.putExtra(AddSellActivity.IS_FRIST_ORDER, "0").putExtra(AddSellActivity.ZHEKOU_OR_JIANMIAN, "jianmian");
		AddSellActivity activity = open(AddSellActivity.class, intent);
		// The form fills in asynchronously from the server, so the test waits for the stored name
		// to appear.
		waitFor(() -> "首单立减".equals(text(activity, R.id.add_activity_name)));
		assertEquals("5", text(activity, R.id.youhui_man_edit23));
		assertEquals("减", text(activity, R.id.frist_order_text1));
		// The end time is shown to the minute, the first 16 characters of the stored value; for
		// example, "2030-05-03 20:00:00" shows as "2030-05-03 20:00".
		assertEquals(first.get("end_time").getAsString().substring(0, 16), text(activity, R.id.sell_activity_end_time_text));

		type(activity, R.id.youhui_man_edit23, "8");
		activity.findViewById(R.id.sell_activity_add_btn).performClick();
		waitFor(activity::isFinishing);
		assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
		// The seeded object itself changed and the record count stays 1, so the edit updated the
		// offer in place and did not add one.
		assertEquals("8", first.get("value").getAsString());
		assertEquals("0", first.get("type").getAsString());
		assertEquals(1, store.records(shop.id, "promotions").size());
	}
}
