/*
 * Exercises the promotion detail screen against records seeded in the test store with
 * ManageSellActivityTest.promotion. The screen is opened with a type code and a record id and
 * loads the rest from the server, so each test waits for the name field before acting. The
 * discount test checks the empty-name check, the values written back into the seeded JsonObject,
 * and the OK result. The voucher test deletes through the confirm dialog and expects the shop's
 * promotions to be empty.
 */
package com.evreria.jinyuanbao.shakeactivity;

import static com.evreria.jinyuanbao.shakeactivity.ManageSellActivityTest.promotion;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.server.Store;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SellDetailActivityTest extends ScreenTestBase {

	/**
	 * Only the type code and the record's id, as a string, go into the intent; the screen fetches
	 * everything else.
	 */
	private SellDetailActivity open(String type, JsonObject item) {
		Intent intent = new Intent(context, SellDetailActivity.class).putExtra(SellDetailActivity.SELL_TYPE, type)
				.putExtra(SellDetailActivity.SELL_ID, item.get("id").getAsString());
		return Robolectric.buildActivity(SellDetailActivity.class, intent).setup().get();
	}

	@Test
	public void editADiscount() throws Exception {
		Store.Shop shop = logIn();
		// A type 2 discount stored as 85 and created with the arguments 2 and 9. The screen shows
		// it as 8.5 labelled 折扣, with 7 in the count field.
		JsonObject discount = promotion(store, shop, null, "2", "周末折扣", "85", 2, 9);
		SellDetailActivity activity = open("02", discount);
		waitFor(() -> "周末折扣".equals(text(activity, R.id.name)));
		assertEquals("8.5", text(activity, R.id.price));
		assertEquals("折扣", text(activity, R.id.pricenotice));
		assertEquals("7", text(activity, R.id.count));

		type(activity, R.id.name, "");
		activity.findViewById(R.id.save).performClick();
		// An empty name is refused with the message 请输入名称 before the screen finishes.
		assertEquals("请输入名称", topPop());

		type(activity, R.id.name, "周末七折");
		type(activity, R.id.price, "7");
		activity.findViewById(R.id.save).performClick();
		waitFor(activity::isFinishing);
		assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("周末七折", discount.get("name").getAsString());
		// Typing 7 is saved as 70, the same tenfold scale as 85 shown as 8.5. The change is read
		// from the seeded object itself.
		assertEquals("70", discount.get("value").getAsString());
	}

	@Test
	public void deleteAVoucher() throws Exception {
		Store.Shop shop = logIn();
		JsonObject voucher = promotion(store, shop, null, "1", "满百减十", "10", -1, 5);
		// Type code 01 opens the type 1 voucher seeded above.
		SellDetailActivity activity = open("01", voucher);
		waitFor(() -> "满百减十".equals(text(activity, R.id.name)));
		activity.findViewById(R.id.delete).performClick();
		// Delete opens a confirmation dialog, and its okbut sends the request.
		ShadowDialog.getLatestDialog().findViewById(R.id.okbut).performClick();
		waitFor(activity::isFinishing);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(store.records(shop.id, "promotions").isEmpty());
	}
}
