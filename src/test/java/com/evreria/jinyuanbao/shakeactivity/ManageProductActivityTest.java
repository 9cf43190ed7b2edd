/*
 * Runs the older product list from its intent, with products and categories created through the
 * app's own requests, then checks sorting, category filtering, the edit path and the category
 * screen's add, rename and delete. addProduct posts an OperationProductRequest, open builds the
 * screen and waits for loading to end, and names reads the product names in list order. open sets
 * the screen and list fields, so each call replaces what the earlier one left and later reads go
 * to the newest screen.
 */
package com.evreria.jinyuanbao.shakeactivity;

import static com.evreria.jinyuanbao.shakeactivity.ManageOrderActivityTest.findList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.ServerTestBase;
import com.evreria.jinyuanbao.buisnessrequest.OperationCategotyRequest;
import com.evreria.jinyuanbao.buisnessrequest.OperationProductRequest;
import com.evreria.jinyuanbao.server.Store;
import com.evreria.jinyuanbao.view.LoadingInfoView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The older product list (nothing opens it now: run from its intent) and its category screen. */
public class ManageProductActivityTest extends ServerTestBase {
	private Store.Shop shop;
	private ManageProductActivity manage;
	private ListView list;

	private void addProduct(String name, String price, String amount, String categoryId) throws Exception {
		// Every product is on sale with weight 0.5 and one picture; only the name, price, stock
		// and category vary.
		post(l -> new OperationProductRequest(context, params("category_id", categoryId, "status", "1", "is_sale", "1",
				"price", price, "amount", amount, "goods_name", name, "name", name, "weight", "0.5", "goods_description", "",
				"natures", "", "picture_address", "[\"http://127.0.0.1/upload/1.png\"]", "audio", "", "auto_time", ""), l,
				OperationProductRequest.MSG_ADD_PRODUCT));
	}

	private void open() throws Exception {
		manage = Robolectric.buildActivity(ManageProductActivity.class).setup().get();
		list = (ListView) manage.findViewById(R.id.list);
		LoadingInfoView loading = (LoadingInfoView) manage.findViewById(R.id.nowallitem);
		// Loading must have ended and the category selector must be showing before the list is
		// read.
		waitFor(() -> !loading.isLoading() && manage.findViewById(R.id.category).getVisibility() == View.VISIBLE);
	}

	private String names() {
		StringBuilder names = new StringBuilder();
		// Skips the header at position 0 and the footer at the last position, joining the names
		// with spaces.
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			names.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name)).getText()).append(' ');
		}
		return names.toString().trim();
	}

	@Test
	public void firstProductDialogThenListSortsFiltersAndEdits() throws Exception {
		shop = logIn();
		post(l -> new OperationCategotyRequest(context, params("name", "杯子", "cat_id", "0"), l,
				OperationCategotyRequest.MSG_ADD_CATEGORY));
		// The new category's id is read back from the store so the first product can be filed
		// under it.
		String cups = store.records(shop.id, "categories").get(0).get("id").getAsString();
		addProduct("茶杯", "12", "3", cups);
		open();
		// With just one product, opening the list shows the 商品发布成功 dialog; cancelbut closes it.
		assertEquals("商品发布成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText());
		ShadowDialog.getLatestDialog().findViewById(R.id.cancelbut).performClick();

		addProduct("茶壶", "50", "9", "0");
		addProduct("茶叶", "30", "1", "0");
		open();
		assertEquals("茶杯 茶壶 茶叶", names()); // by sales, none sold yet
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("¥12", ((TextView) row.findViewById(R.id.price)).getText());
		assertEquals("重 0.5 千克", ((TextView) row.findViewById(R.id.weight)).getText());

		manage.findViewById(R.id.stock).performClick();
		// Sorting by stock puts the lowest amount first: 1, 3, 9.
		waitFor(() -> names().equals("茶叶 茶杯 茶壶"));

		manage.findViewById(R.id.category).performClick();
		// The category popup is the newest window, so the last view in the window manager holds
		// its list.
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(manage.getWindowManager())).getViews();
		ListView categories = findList(windows.get(windows.size() - 1));
		assertEquals(4, categories.getAdapter().getCount()); // 全部, 默认分类, 杯子, 编辑分类
		// Position 2 is 杯子, so only 茶杯 remains and the title takes the category name.
		categories.performItemClick(null, 2, 0);
		waitFor(() -> names().equals("茶杯"));
		assertEquals("杯子", ((TextView) manage.findViewById(R.id.title)).getText());

		// a row: the share panel's edit entry opens the detail screen with the product
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5); // after the five platforms
		Intent edit = shadowOf(manage).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(store.records(shop.id, "products").get(0).get("id").getAsString(), edit.getStringExtra("product_id"));
		// The edit intent carries the product's id and its category id.
		assertEquals(cups, edit.getStringExtra("product_category"));
	}

	@Test
	public void categoryScreenAddsRenamesAndDeletesThroughTheList() throws Exception {
		shop = logIn();
		post(l -> new OperationCategotyRequest(context, params("name", "杯子", "cat_id", "0"), l,
				OperationCategotyRequest.MSG_ADD_CATEGORY));
		open();
		manage.findViewById(R.id.category).performClick();
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(manage.getWindowManager())).getViews();
		// With one category of its own, position 3 is 编辑分类, after 全部, 默认分类 and 杯子; the intent it
		// starts is then run by hand.
		findList(windows.get(windows.size() - 1)).performItemClick(null, 3, 0);
		Intent intent = shadowOf(manage).getNextStartedActivity();
		ProductCategoryActivity categories = Robolectric.buildActivity(ProductCategoryActivity.class, intent).setup().get();
		ListView rows = (ListView) categories.findViewById(R.id.list);
		// The category screen lists only 杯子, as one row.
		assertEquals(1, rows.getAdapter().getCount());

		categories.findViewById(R.id.add).performClick();
		Dialog add = ShadowDialog.getLatestDialog();
		add.findViewById(R.id.okbut).performClick();
		// An empty name is refused with a toast and the same dialog is used for the next attempt.
		assertEquals("分类名不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.inputname)).setText("茶叶");
		add.findViewById(R.id.okbut).performClick();
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
		assertEquals("茶叶", store.records(shop.id, "categories").get(1).get("name").getAsString());

		rows.getAdapter().getView(0, null, rows).findViewById(R.id.edit).performClick();
		Dialog rename = ShadowDialog.getLatestDialog();
		((EditText) rename.findViewById(R.id.inputname)).setText("茶杯");
		rename.findViewById(R.id.okbut).performClick();
		// Renaming row 0 reloads the list with the new name.
		waitFor(() -> "茶杯".equals(((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.name)).getText()));

		rows.getAdapter().getView(1, null, rows).findViewById(R.id.delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.okbut).performClick();
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		// Deleting the second row after confirmation leaves one category in the store.
		assertEquals(1, store.records(shop.id, "categories").size());
	}
}
