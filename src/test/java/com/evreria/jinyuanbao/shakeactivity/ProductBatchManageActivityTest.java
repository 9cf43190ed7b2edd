/*
 * Checks the batch screen against the test server. A category and three products are first made
 * through the app's own requests. Rows are then chosen on the screen, and the top, take-down and
 * add-to-category actions are checked twice: in the server's stored records and in freshly drawn
 * rows. Each step waits for its toast before reading the store, because the requests finish
 * asynchronously.
 */
package com.evreria.jinyuanbao.shakeactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.ServerTestBase;
import com.evreria.jinyuanbao.buisnessrequest.EditProductCategotyRequest;
import com.evreria.jinyuanbao.buisnessrequest.EditProductInfoRequest;
import com.evreria.jinyuanbao.server.Store;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Batch management of the products: choose rows, then top, shelve or put them in a category. */
public class ProductBatchManageActivityTest extends ServerTestBase {

	/**
	 * Builds a fresh view for product i. Product rows start at adapter position 1, so product 0 is
	 * position 1.
	 */
	private static View row(ListView rows, int i) {
		return rows.getAdapter().getView(i + 1, null, rows);
	}

	@Test
	public void chosenProductsAreToppedShelvedAndCategorised() throws Exception {
		Store.Shop shop = logIn();
		post(l -> new EditProductCategotyRequest(context, params("name", "杯子"), l, EditProductCategotyRequest.MSG_ADD_CATEGORY));
		// Reads the stored category id. The category picker's answer hands this id back later as a
		// JSON array.
		String cups = store.records(shop.id, "categories").get(0).get("id").getAsString();
		for (String name : new String[] {"甲", "乙", "丙"}) {
			post(l -> new EditProductInfoRequest(context, params("goods_name", name, "price", "5", "amount", "1", "status", "0",
					"isSale", "1", "img", "", "desc", "", "skus", "", "mgc", ""), l, EditProductInfoRequest.MSG_ADD_PRODUCT));
		}
		ProductBatchManageActivity batch = Robolectric.buildActivity(ProductBatchManageActivity.class).setup().get();
		ListView rows = (ListView) batch.findViewById(R.id.batch_product_list);
		View top = batch.findViewById(R.id.batch_manage_settop_text);
		// The five adapter rows are the three products plus two other rows. The top button starts
		// disabled because nothing is chosen yet, so it also shows that the load has finished.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3 + 2 && !top.isEnabled());
		// 丙 was added last but is listed first.
		assertEquals("丙", text(row(rows, 0), R.id.batch_product_name));
		assertEquals("未置顶", text(row(rows, 0), R.id.batchproduct_item_settop_status_text));

		// Position 1 is the adapter position of product row 0, the same row that row(rows, 0)
		// builds.
		rows.performItemClick(row(rows, 0), 1, 0);
		waitFor(top::isEnabled);
		top.performClick();
		waitFor(() -> "置顶成功".equals(ShadowToast.getTextOfLatestToast()));
		// Store records keep the order of adding. Index 2 is 丙, now status 1, while 甲 at index 0
		// keeps status 0.
		assertEquals("1", store.records(shop.id, "products").get(2).get("status").getAsString());
		assertEquals("0", store.records(shop.id, "products").get(0).get("status").getAsString());
		assertEquals("已置顶", text(row(rows, 0), R.id.batchproduct_item_settop_status_text));

		batch.findViewById(R.id.all_select_text).performClick();
		batch.findViewById(R.id.batch_manage_godown_text).performClick();
		waitFor(() -> "已下架".equals(ShadowToast.getTextOfLatestToast()));
		for (JsonObject p : store.records(shop.id, "products")) {
			assertEquals("0", p.get("is_sale").getAsString());
		}
		// Row 2 is 甲, the product added first.
		assertEquals("未上架", text(row(rows, 2), R.id.batchproduct_item_shangjia_status_text));

		batch.findViewById(R.id.batch_manage_category_text).performClick();
		Intent pick = shadowOf(batch).getNextStartedActivity();
		assertEquals("goto_category_batch", pick.getStringExtra("from_who_activiyt"));
		// Answers the picker the way batch mode returns: ids and names each as a JSON array
		// string.
		shadowOf(batch).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("Select_cat", "[\"" + cups + "\"]")
				.putExtra("Select_catName", "[\"杯子\"]"));
		waitFor(() -> "成功加入分类".equals(ShadowToast.getTextOfLatestToast()));
		for (JsonObject p : store.records(shop.id, "products")) {
			// mgc is stored as a JSON array, so toString gives the quoted form that is compared
			// here.
			assertEquals("[\"" + cups + "\"]", p.get("mgc").toString());
		}
		assertEquals("杯子", text(row(rows, 1), R.id.batch_item_category_show_text));

		batch.findViewById(R.id.close_manage).performClick();
		assertTrue(batch.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(batch).getResultCode());
	}
}
