/*
 * Checks the category editor against the server. It adds a category through the screen, refuses a
 * name that is too long, renames a category in place, and deletes one after a confirm dialog. A
 * second screen, loaded with 16 categories, hides the add row and refuses to close.
 */
package com.evreria.jinyuanbao.shakeactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.ServerTestBase;
import com.evreria.jinyuanbao.buisnessrequest.EditProductCategotyRequest;
import com.evreria.jinyuanbao.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Adding, renaming and deleting the shop's own categories. */
public class ProductCategoryEditActivityTest extends ServerTestBase {
	/**
	 * Set by logIn in the test before the name helper reads it.
	 */
	private Store.Shop shop;

	/**
	 * Reads the i-th stored category name, with records in the order they were added.
	 */
	private String name(int i) {
		return store.records(shop.id, "categories").get(i).get("name").getAsString();
	}

	@Test
	public void addRenameDeleteWithinTheLimits() throws Exception {
		shop = logIn();
		post(l -> new EditProductCategotyRequest(context, params("name", "杯子"), l, EditProductCategotyRequest.MSG_ADD_CATEGORY));
		ProductCategoryEditActivity edit = Robolectric.buildActivity(ProductCategoryEditActivity.class).setup().get();
		ListView rows = (ListView) edit.findViewById(R.id.list);
		// There is no head row here: one category gives one row, and the counter shows 1.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		assertEquals("1", ((TextView) edit.findViewById(R.id.overstep_cate_usernum_text)).getText());

		EditText input = (EditText) edit.findViewById(R.id.category_add_input_edit);
		// Nine characters, one more than the eight the toast allows.
		input.setText("一二三四五六七八九");
		assertFalse(edit.findViewById(R.id.category_add_ok_iv).isEnabled());
		// performClick still runs the listener on a disabled view. The screen's own check
		// therefore has to refuse the name and show the toast, and the store stays at one
		// category.
		edit.findViewById(R.id.category_add_ok_iv).performClick();
		assertEquals("分类名不能为空或超过8个字符", ShadowToast.getTextOfLatestToast());
		assertEquals(1, store.records(shop.id, "categories").size());

		input.setText("茶叶");
		edit.findViewById(R.id.category_add_ok_iv).performClick();
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
		assertEquals("茶叶", name(1));
		assertEquals("2", ((TextView) edit.findViewById(R.id.overstep_cate_usernum_text)).getText());

		rows.getAdapter().getView(0, null, rows).findViewById(R.id.edit_category_btn).performClick();
		// A new view for row 0 shows the edit input, so the edit state is kept in the adapter and
		// not only in the clicked view.
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals(View.VISIBLE, row.findViewById(R.id.edit_item_input_layout).getVisibility());
		((EditText) row.findViewById(R.id.edit_category_input)).setText("白瓷杯");
		row.findViewById(R.id.ok_edit_btn).performClick();
		waitFor(() -> "已保存".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("白瓷杯", name(0));
		assertEquals("白瓷杯", text(rows.getAdapter().getView(0, null, rows), R.id.name));

		// Row 1 is 茶叶. After deleting it, only 白瓷杯 remains.
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.delete_category_btn).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定删除分类", text(confirm.getWindow().getDecorView(), R.id.title));
		confirm.findViewById(R.id.okbut).performClick();
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		assertEquals(1, store.records(shop.id, "categories").size());

		// more than 15 (made elsewhere): the add row hides and leaving is refused
		for (int i = 0; i < 15; i++) {
			// A fresh variable each turn, because the lambda may capture only an effectively final
			// variable and i is not one.
			String name = "分类" + i;
			post(l -> new EditProductCategotyRequest(context, params("name", name), l, EditProductCategotyRequest.MSG_ADD_CATEGORY));
		}
		// A new screen, so that all 16 categories (the 1 left plus 15 more) are loaded when it
		// starts.
		ProductCategoryEditActivity full = Robolectric.buildActivity(ProductCategoryEditActivity.class).setup().get();
		ListView fullRows = (ListView) full.findViewById(R.id.list);
		waitFor(() -> fullRows.getAdapter() != null && fullRows.getAdapter().getCount() == 16);
		assertEquals(View.GONE, full.findViewById(R.id.category_add_layout).getVisibility());
		full.findViewById(R.id.category_edit_finish_btn).performClick();
		assertEquals("已超出15个分类上限", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title));
		assertFalse(full.isFinishing());
	}
}
