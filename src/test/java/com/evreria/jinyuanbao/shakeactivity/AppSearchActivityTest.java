/*
 * Exercises the global search screen under Robolectric against the test server that ServerTestBase
 * provides. Each test logs in, writes product and order records straight into the shop's Store
 * lists, builds AppSearchActivity, types a key into the search field and fires the keyboard's
 * search action. It then polls with waitFor, because the answer arrives asynchronously and fills
 * the goods and order layouts. The checks cover the order and cap of goods rows, each row's action
 * bar and the intents it starts, the order page, the "more" screen, repeated searches, and an edit
 * that flows back into the results.
 */
package com.evreria.jinyuanbao.shakeactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.ServerTestBase;
import com.evreria.jinyuanbao.buisnessrequest.EditProductInfoRequest;
import com.evreria.jinyuanbao.buisnessrequest.UploadPictureSequenceRequest;
import com.evreria.jinyuanbao.server.Store;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AppSearchActivityTest extends ServerTestBase {

	/**
	 * Static so the more-results test can seed goods the same way. Takes a fresh id from the
	 * store, derives the picture address from that id, writes isDistribution as the string "1" for
	 * agency goods or "0" otherwise, appends the record to the shop's "products" list and returns
	 * it so a caller can read the id.
	 */
	static JsonObject product(Store store, Store.Shop shop, String name, boolean agency) {
		JsonObject p = new JsonObject();
		p.addProperty("id", store.newId());
		p.addProperty("name", name);
		p.addProperty("img", "http://127.0.0.1/" + p.get("id").getAsString() + ".png");
		p.addProperty("isDistribution", agency ? "1" : "0");
		store.records(shop.id, "products").add(p);
		return p;
	}

	/**
	 * Builds one entry of an order's goodslist with the count as a string; the search screen adds
	 * these counts into the order's item total.
	 */
	private JsonObject goods(String name, String count) {
		JsonObject g = new JsonObject();
		g.addProperty("goods_name", name);
		g.addProperty("goods_count", count);
		g.addProperty("picture_address", "http://127.0.0.1/g.png");
		return g;
	}

	@Test
	public void findsGoodsAndOrdersByTheWords() throws Exception {
		Store.Shop shop = logIn();
		// Keeps the last of the four green-tea products, whose id the edit intent below must
		// carry.
		JsonObject last = null;
		for (int i = 1; i <= 4; i++) {
			last = product(store, shop, "绿茶" + i, false);
		}
		// One product without the key and one agency product with it, so five products match in
		// all.
		product(store, shop, "咖啡", false);
		product(store, shop, "代销绿茶", true);
		JsonObject order = new JsonObject();
		order.addProperty("order_id", store.newId());
		order.addProperty("order_num", "20240501001");
		order.addProperty("total_price", "88.00");
		order.addProperty("name", "李四");
		order.addProperty("mobile", "13900000000");
		order.addProperty("address", "杭州西湖");
		JsonArray list = new JsonArray();
		// The order matches the key through its first goods name; its counts 2 + 1 give the "(3件)"
		// total asserted below.
		list.add(goods("绿茶1", "2"));
		list.add(goods("咖啡", "1"));
		order.add("goodslist", list);
		store.records(shop.id, "orders").add(order);

		AppSearchActivity activity = Robolectric.buildActivity(AppSearchActivity.class, new Intent()).setup().get();
		EditText key = (EditText) activity.findViewById(R.id.et_all_search);
		// With an empty field the search action shows a toast asking for a key.
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入要搜索的关键字符", ShadowToast.getTextOfLatestToast());

		key.setText("绿茶");
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		LinearLayout goods = (LinearLayout) activity.findViewById(R.id.search_productlist_ll);
		LinearLayout orders = (LinearLayout) activity.findViewById(R.id.search_orderlist_ll);
		waitFor(() -> goods.getChildCount() > 0);
		// Five products match but four rows appear, newest first: the agency product, then green
		// tea 4, 3 and 2; green tea 1 is not shown here.
		assertEquals(4, goods.getChildCount());
		assertEquals("代销绿茶", ((TextView) goods.getChildAt(0).findViewById(R.id.name)).getText().toString());
		assertEquals(1, orders.getChildCount());
		View row = orders.getChildAt(0);
		assertEquals("(3件)", ((TextView) row.findViewById(R.id.search_order_product_many_numtext)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.search_order_userinfo_text)).getText().toString().startsWith("李四"));
		// Tapping an order row starts a page whose "url" extra is fetched from the test server,
		// and that page must carry the order number.
		row.performClick();
		assertTrue(fetch(shadowOf(activity).getNextStartedActivity().getStringExtra("url")).contains("20240501001"));

		// The first tap opens row 0's action bar; its edit button refuses agency goods with a
		// toast.
		goods.getChildAt(0).performClick();
		goods.getChildAt(0).findViewById(R.id.product_item_edit_layout).performClick();
		assertEquals("代销商品不可编辑哦~", ShadowToast.getTextOfLatestToast());
		// Opening row 1's bar closes the one on row 0, so one bar is open at a time.
		goods.getChildAt(1).performClick();
		assertEquals(View.GONE, goods.getChildAt(0).findViewById(R.id.productlist_item_bottom_layout).getVisibility());
		// Row 1 is the last seeded product, so its edit starts ProductPublishActivity with that
		// product's id and a jump_from marker for search.
		goods.getChildAt(1).findViewById(R.id.product_item_edit_layout).performClick();
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProductPublishActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(last.get("id").getAsString(), edit.getStringExtra("product_id"));
		assertEquals("from_search", edit.getStringExtra("jump_from"));

		// The more button hands the goods type and the current key to AppSearchMoreActivity.
		activity.findViewById(R.id.search_productlist_more).performClick();
		Intent more = shadowOf(activity).getNextStartedActivity();
		assertEquals(AppSearchMoreActivity.class.getName(), more.getComponent().getClassName());
		assertEquals("more_product", more.getStringExtra("more_type"));
		assertEquals("绿茶", more.getStringExtra("search_key_str"));

		key.setText("牛奶");
		// Changing the text clears the goods rows at once, before any new search is sent.
		assertEquals(0, goods.getChildCount());
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A key with neither goods nor orders ends in the not-found toast.
		waitFor(() -> "您搜索的商品或订单不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void searchingTwiceShowsEachHitOnce() throws Exception {
		Store.Shop shop = logIn();
		product(store, shop, "绿茶1", false);
		product(store, shop, "绿茶2", false);
		AppSearchActivity activity = Robolectric.buildActivity(AppSearchActivity.class, new Intent()).setup().get();
		EditText key = (EditText) activity.findViewById(R.id.et_all_search);
		key.setText("绿茶");
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The same search is fired again right away; awaitAnswers lets both replies land, and the
		// list must hold two rows, not four.
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		awaitAnswers();
		assertEquals(2, ((LinearLayout) activity.findViewById(R.id.search_productlist_ll)).getChildCount());
	}

	@Test
	public void aProductEditedFromTheResultsShowsItsNewNameThere() throws Exception {
		Store.Shop shop = logIn();
		// The product is made through the real upload and add-product requests, so the publish
		// screen has a stored picture to load later.
		RequestParams up = params("product", "mall");
		up.put("upload_file", new File("src/main/res/drawable/def_head_logo.png"));
		// The upload's success payload is a SequencePhoto; its url goes into the product's img
		// list.
		String url = ((UploadPictureSequenceRequest.SequencePhoto) post(l -> new UploadPictureSequenceRequest(context, up,
				l, 0, 0)).success).url;
		// img is JSON array text holding the uploaded address, and the last argument picks the
		// add-product message.
		post(l -> new EditProductInfoRequest(context, params("goods_name", "绿茶", "price", "10", "amount", "5", "status",
				"1", "isSale", "1", "img", "[\"" + url + "\"]", "desc", "", "skus", "", "mgc", "[]"), l,
				EditProductInfoRequest.MSG_ADD_PRODUCT));
		AppSearchActivity activity = Robolectric.buildActivity(AppSearchActivity.class, new Intent()).setup().get();
		EditText key = (EditText) activity.findViewById(R.id.et_all_search);
		key.setText("绿茶");
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		LinearLayout goods = (LinearLayout) activity.findViewById(R.id.search_productlist_ll);
		waitFor(() -> goods.getChildCount() > 0);
		goods.getChildAt(0).performClick();
		goods.getChildAt(0).findViewById(R.id.product_item_edit_layout).performClick();

		// The publish screen is built from the very intent the search screen started, so it
		// receives product_id and jump_from.
		ProductPublishActivity edit = Robolectric.buildActivity(ProductPublishActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		EditText name = (EditText) edit.findViewById(R.id.product_title_edit);
		// Waits until the form holds the stored name and the one uploaded picture, both of which
		// load asynchronously, before changing the name.
		waitFor(() -> name.getText().toString().equals("绿茶") && edit.mDragAdapter.getBitmapCount() == 1);
		name.setText("绿茶王");
		edit.findViewById(R.id.publish_btn).performClick();
		// After publishing, the search results refresh in place: still one row, now with the new
		// name.
		waitFor(() -> goods.getChildCount() == 1
				&& "绿茶王".equals(((TextView) goods.getChildAt(0).findViewById(R.id.name)).getText().toString()));
		// The server record changed too, not only the row on screen.
		assertEquals("绿茶王", store.records(shop.id, "products").get(0).get("name").getAsString());
	}
}
