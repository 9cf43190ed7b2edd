/*
 * Tests the screen that lists the matches of one kind. It is opened with the more_type and
 * search_key_str extras that the search screen sends. Goods are paged through a tappable footer,
 * and each goods row opens an action bar whose read button starts a preview page. Orders show one
 * row per match and open the order page when tapped.
 */
package com.evreria.jinyuanbao.shakeactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.ServerTestBase;
import com.evreria.jinyuanbao.activity.WebViewActivity;
import com.evreria.jinyuanbao.server.Store;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AppSearchMoreActivityTest extends ServerTestBase {

	/**
	 * Builds the launch intent with the two extras this screen is started with.
	 */
	private static Intent more(String type, String key) {
		return new Intent().putExtra("more_type", type).putExtra("search_key_str", key);
	}

	/** Taps the list's "查看更多" footer. */
	private static void loadMore(ListView list) {
		// The footer is the adapter's last position, so getCount() - 1 finds it whatever the
		// number of rows; its first child takes the tap.
		ListAdapter adapter = list.getAdapter();
		((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0).performClick();
	}

	@Test
	public void pagesThroughAllMatchingGoods() throws Exception {
		Store.Shop shop = logIn();
		// Twelve matching goods and one that does not match; at ten rows a page, this takes two
		// loads, and a third finds nothing.
		for (int i = 1; i <= 12; i++) {
			AppSearchActivityTest.product(store, shop, "绿茶" + i, false);
		}
		AppSearchActivityTest.product(store, shop, "咖啡", false);

		AppSearchMoreActivity activity = Robolectric.buildActivity(AppSearchMoreActivity.class,
				more("more_product", "绿茶")).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.search_more_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 12); // header, 10 rows, footer
		loadMore(list);
		// The second page adds the last two matches: 1 header + 12 rows + 1 footer = 14.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 14);
		// populateItems makes the ListView create its child views so getChildAt can reach them.
		shadowOf(list).populateItems();
		// Results are newest first, so the first row after the header is the last product seeded.
		assertEquals("绿茶12", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());
		loadMore(list);
		// A third load has nothing left and ends in the no-more-data toast.
		waitFor(() -> "没有数据了".equals(ShadowToast.getTextOfLatestToast()));

		// Clicking position 1 opens that row's action bar; its read button starts the preview
		// page.
		shadowOf(list).performItemClick(1);
		shadowOf(list).populateItems();
		View bar = list.getChildAt(1).findViewById(R.id.productlist_item_bottom_layout);
		assertEquals(View.VISIBLE, bar.getVisibility());
		bar.findViewById(R.id.product_item_read_layout).performClick();
		Intent preview = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals("商品预览", preview.getStringExtra("title"));
	}

	@Test
	public void listsMatchingOrdersWithTheirGoods() throws Exception {
		Store.Shop shop = logIn();
		JsonObject order = new JsonObject();
		order.addProperty("order_id", store.newId());
		order.addProperty("order_num", "20240501001");
		order.addProperty("total_price", "30.00");
		order.addProperty("name", "王五");
		// This order carries its goods name and count as flat fields instead of a goodslist, and
		// the search key is the buyer's name.
		order.addProperty("goods_name", "龙井");
		order.addProperty("goods_count", "3");
		store.records(shop.id, "orders").add(order);

		AppSearchMoreActivity activity = Robolectric.buildActivity(AppSearchMoreActivity.class,
				more("more_order", "王五")).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.search_more_list);
		// Header, the one order, footer.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		shadowOf(list).populateItems();
		View row = list.getChildAt(1);
		assertEquals("订单号：20240501001", ((TextView) row.findViewById(R.id.search_ordernum_text)).getText().toString());
		assertEquals("龙井", ((TextView) row.findViewById(R.id.search_order_product_one_name)).getText().toString());
		// Tapping the order starts a page whose fetched content contains the order number.
		shadowOf(list).performItemClick(1);
		assertTrue(fetch(shadowOf(activity).getNextStartedActivity().getStringExtra("url")).contains("20240501001"));
	}
}
