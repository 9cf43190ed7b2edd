/*
 * Opens the category picker in its two modes and reads what it returns. In publish mode it
 * preticks the caller's ids, reloads its list when resumed, and on cancel returns the caller's own
 * choice. In batch mode its ok button reads 加入 and it returns only the rows ticked on the screen.
 */
package com.evreria.jinyuanbao.shakeactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.ServerTestBase;
import com.evreria.jinyuanbao.buisnessrequest.EditProductCategotyRequest;
import com.evreria.jinyuanbao.server.Store;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Picking categories for a product (publish mode) or for chosen products (batch mode). */
public class ProductCategoryActivity_NewTest extends ServerTestBase {
	/**
	 * Set by logIn in the test before addCategory runs, because addCategory reads it.
	 */
	private Store.Shop shop;

	/**
	 * Returns the newest category id by taking the last stored record, the one just added.
	 */
	private String addCategory(String name) throws Exception {
		post(l -> new EditProductCategotyRequest(context, params("name", name), l, EditProductCategotyRequest.MSG_ADD_CATEGORY));
		List<com.google.gson.JsonObject> categories = store.records(shop.id, "categories");
		return categories.get(categories.size() - 1).get("id").getAsString();
	}

	/**
	 * Inflates a fresh row, so the check state comes from the adapter's data rather than from a
	 * view left over from earlier clicks.
	 */
	private static boolean checked(ListView rows, int position) {
		return ((CheckBox) rows.getAdapter().getView(position, null, rows).findViewById(R.id.select_category)).isChecked();
	}

	@Test
	public void publishModeKeepsTheCallersChoiceOnCancelAndBatchModeReturnsTheChecked() throws Exception {
		shop = logIn();
		String cups = addCategory("杯子");
		String tea = addCategory("茶叶");
		Intent intent = new Intent(context, ProductCategoryActivity_New.class)
				.putExtra("from_who_activiyt", "goto_category_publish").putExtra("select_category_ids", "[\"" + cups + "\"]")
				.putExtra("select_category_names", "[\"杯子\"]");
		ActivityController<ProductCategoryActivity_New> controller = Robolectric.buildActivity(
				ProductCategoryActivity_New.class, intent).setup();
		ProductCategoryActivity_New pick = controller.get();
		ListView rows = (ListView) pick.findViewById(R.id.list);
		// Three rows: the 全部 head row and the two categories.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
		assertEquals("全部", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.catlist_headname)).getText());
		// Position 1 is 杯子, preticked from select_category_ids. 茶叶 at position 2 is not ticked.
		assertTrue(checked(rows, 1));
		assertFalse(checked(rows, 2));

		// back from editing the categories, the list is loaded again
		pick.findViewById(R.id.edit_category_textview).performClick();
		assertEquals(ProductCategoryEditActivity.class.getName(),
				shadowOf(pick).getNextStartedActivity().getComponent().getClassName());
		// Adds a category on the server while the editor is notionally open. The pause and resume
		// that follow play the return from that editor.
		addCategory("花茶");
		controller.pause().resume();
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 4);

		pick.findViewById(R.id.select_category_cancel_btn).performClick();
		// Cancel still answers RESULT_OK, carrying back the ids and names the caller sent in.
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		Intent result = shadowOf(pick).getResultIntent();
		assertEquals("[\"" + cups + "\"]", result.getStringExtra("Select_cat"));
		assertEquals("[\"杯子\"]", result.getStringExtra("Select_catName"));
		// all_catlist holds the three categories but not the 全部 row, so it is one less than the
		// adapter count of 4.
		assertEquals(3, ((ArrayList<?>) result.getSerializableExtra("all_catlist")).size());

		ProductCategoryActivity_New batch = Robolectric.buildActivity(ProductCategoryActivity_New.class,
				new Intent(context, ProductCategoryActivity_New.class).putExtra("from_who_activiyt", "goto_category_batch"))
				.setup().get();
		assertEquals("加入", ((TextView) batch.findViewById(R.id.select_category_ok_btn)).getText());
		ListView batchRows = (ListView) batch.findViewById(R.id.list);
		waitFor(() -> batchRows.getAdapter() != null && batchRows.getAdapter().getCount() == 4);
		// Position 2 is 茶叶, after the head row and 杯子, and the result holds only this tick.
		batchRows.performItemClick(batchRows.getAdapter().getView(2, null, batchRows), 2, 0);
		batch.findViewById(R.id.select_category_ok_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(batch).getResultCode());
		assertEquals("[\"" + tea + "\"]", shadowOf(batch).getResultIntent().getStringExtra("Select_cat"));
		assertEquals("[\"茶叶\"]", shadowOf(batch).getResultIntent().getStringExtra("Select_catName"));
	}
}
