/*
 * Drives the promotion-management screen under Robolectric against the test server from
 * ServerTestBase. Promotions are seeded straight into the shop's "promotions" records with
 * promotion(), the activity is built, and waitFor polls until the list holds the expected number
 * of rows. rowText then reads text views out of rows. shareButton opens a row's share panel and
 * presses its own button, which the tests follow with either a confirm dialog that deletes the
 * promotion or a started AddSellActivity for editing. Covered are ordering by state, the text each
 * type shows, deletion, add and edit intents with a reload on RESULT_OK, and paging.
 */
package com.evreria.jinyuanbao.shakeactivity;

import static com.evreria.jinyuanbao.shakeactivity.ManageOrderActivityTest.row;
import static com.evreria.jinyuanbao.shakeactivity.ManageOrderActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.ServerTestBase;
import com.evreria.jinyuanbao.model.SellItem;
import com.evreria.jinyuanbao.server.Store;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ManageSellActivityTest extends ServerTestBase {

	/** A promotion as the server keeps it; days from today to its start and end. */
	static JsonObject promotion(Store store, Store.Shop shop, String activityType, String type, String name,
			String value, int startDay, int endDay) {
		JsonObject item = new JsonObject();
		item.addProperty("id", store.newId());
		if (activityType != null) {
			item.addProperty("activityType", activityType);
		}
		item.addProperty("type", type);
		item.addProperty("name", name);
		item.addProperty("value", value);
		item.addProperty("limit_value", "100");
		item.addProperty("number", "7");
		item.addProperty("total_number", "10");
		// Both ends are computed from LocalDate.now(), so whether a promotion is running, coming
		// or ended is always relative to the day the test runs.
		item.addProperty("start_time", java.time.LocalDate.now().plusDays(startDay) + " 00:00:00");
		item.addProperty("end_time", java.time.LocalDate.now().plusDays(endDay) + " 23:59:00");
		store.records(shop.id, "promotions").add(item);
		return item;
	}

	static String rowText(Activity activity, int position, int id) {
		// Finds the TextView with the given id inside the row that ManageOrderActivityTest.row
		// returns for that list position; these tests pass positions starting at 1.
		return ((TextView) row(activity, position).findViewById(id)).getText().toString();
	}

	/** Taps a row and picks the share panel's own button (after the five platforms). */
	static void shareButton(Activity activity, int position) {
		((ListView) activity.findViewById(R.id.list)).performItemClick(row(activity, position), position, 0);
		// Index 5 is the sixth entry, the first after the five platforms.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
	}

	@Test
	public void listsRunningThenComingThenEndedAndDeletesAVoucher() throws Exception {
		Store.Shop shop = logIn();
		// The seeding order (ended, coming, running) differs from the expected list order
		// (running, coming, ended), so the assertions test the screen's sort rather than insertion
		// order.
		promotion(store, shop, "1", "0", "首单立减", "5", -30, -1);
		promotion(store, shop, null, "2", "周末折扣", "85", 2, 9);
		JsonObject voucher = promotion(store, shop, null, "1", "满百减十", "10", -1, 5);
		ManageSellActivity activity = Robolectric.buildActivity(ManageSellActivity.class).setup().get();
		// The list loads asynchronously, so the test polls until three rows are there.
		waitFor(() -> rows(activity) == 3);

		assertEquals("代金劵", rowText(activity, 1, R.id.all_activity_classify));
		assertEquals("活动正在进行", rowText(activity, 1, R.id.activity_type));
		// The voucher shows limit_value 100 as its threshold, and its count comes from
		// total_number 10, not number 7.
		assertEquals("100", rowText(activity, 1, R.id.pricemark_daijin));
		assertEquals("(共 10张)", rowText(activity, 1, R.id.activity_number));
		assertEquals("折扣券", rowText(activity, 2, R.id.all_activity_classify));
		// The discount value "85" is shown divided by ten as 8.5.
		assertEquals("8.5", rowText(activity, 2, R.id.price_dazhe));
		assertEquals("活动尚未开始", rowText(activity, 2, R.id.activity_type));
		assertEquals("首单优惠券", rowText(activity, 3, R.id.all_activity_classify));
		assertEquals("活动已经结束", rowText(activity, 3, R.id.activity_type));
		assertEquals("首次下单时，立减", rowText(activity, 3, R.id.activity_info_fristorder_text1));
		// The deadline uses only the date parts of start_time and end_time and drops the times of
		// day.
		assertEquals("期限：" + java.time.LocalDate.now().minusDays(30) + "至" + java.time.LocalDate.now().minusDays(1),
				rowText(activity, 3, R.id.deadline_info));

		// Confirming the delete removes the voucher record from the store; the list reloads with
		// two rows and the coming promotion moves up to the first row.
		shareButton(activity, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.okbut).performClick();
		waitFor(() -> rows(activity) == 2);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(!store.records(shop.id, "promotions").contains(voucher));
		assertEquals("周末折扣", rowText(activity, 1, R.id.all_activity_name));
	}

	@Test
	public void addAndEditOpenTheFormAndASavedFormReloadsTheList() throws Exception {
		Store.Shop shop = logIn();
		JsonObject first = promotion(store, shop, "1", "1", "首单九折", "90", -1, 3);
		ManageSellActivity activity = Robolectric.buildActivity(ManageSellActivity.class).setup().get();
		waitFor(() -> rows(activity) == 1);
		// The first-order discount value "90" is shown as 9.0.
		assertEquals("9.0", rowText(activity, 1, R.id.price_fristorder));

		// Here the same button, on a first-order discount, starts AddSellActivity for a result,
		// passing the promotion's type, its id and "zhekou" for a discount.
		shareButton(activity, 1);
		ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(AddSellActivity.class.getName(), edit.intent.getComponent().getClassName());
		assertEquals("1", edit.intent.getStringExtra(AddSellActivity.SELL_TYPE));
		assertEquals(first.get("id").getAsString(), edit.intent.getStringExtra(AddSellActivity.SELL_ID));
		assertEquals("zhekou", edit.intent.getStringExtra(AddSellActivity.ZHEKOU_OR_JIANMIAN));

		// The add button passes SELL_TYPE "999" and IS_FRIST_ORDER "0".
		activity.findViewById(R.id.add).performClick();
		ShadowActivity.IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("999", add.intent.getStringExtra(AddSellActivity.SELL_TYPE));
		assertEquals("0", add.intent.getStringExtra(AddSellActivity.IS_FRIST_ORDER));

		// A second promotion is added on the server before the result is delivered, so seeing two
		// rows shows that RESULT_OK makes the list fetch again; the empty-state view stays hidden.
		promotion(store, shop, null, "1", "满百减十", "10", -1, 5);
		shadowOf(activity).receiveResult(add.intent, Activity.RESULT_OK, null);
		waitFor(() -> rows(activity) == 2);
		assertEquals(View.GONE, activity.findViewById(R.id.nowallitem).getVisibility());
	}

	@Test
	public void aFullPageOffersTheNextAndADeleteAfterItReloadsTheFirstPage() throws Exception {
		Store.Shop shop = logIn();
		// Twenty-one promotions: one more than the twenty rows of the first page.
		for (int i = 0; i < 21; i++) {
			promotion(store, shop, null, "1", "满百减" + i, "10", -1, 5);
		}
		ManageSellActivity activity = Robolectric.buildActivity(ManageSellActivity.class).setup().get();
		waitFor(() -> rows(activity) == 20);
		ListView list = (ListView) activity.findViewById(R.id.list);
		// The adapter's last item is the footer; its first child is the load-more control, which
		// is visible because the first page came back full.
		View more = ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		waitFor(() -> rows(activity) == 21);
		// After the second page, the record seeded first, "满百减0", sits at adapter position 21.
		assertEquals("满百减0", ((SellItem) list.getAdapter().getItem(21)).name);

		// After a delete that follows the second page, the list comes back with 20 rows and a
		// different first row.
		String deleted = rowText(activity, 1, R.id.all_activity_name);
		shareButton(activity, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.okbut).performClick();
		waitFor(() -> rows(activity) == 20);
		assertNotEquals(deleted, rowText(activity, 1, R.id.all_activity_name));
	}
}
