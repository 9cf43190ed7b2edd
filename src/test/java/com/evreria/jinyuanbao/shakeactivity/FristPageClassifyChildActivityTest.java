/*
 * Tests the subcategory screen of the first-run category flow against the test server. The open
 * helper builds the intent that the parent screen sends: a parent name, two child names and the
 * from_mall flag. The choose helper taps a row of the child list. The first test follows the
 * parent screen from its loaded categories to the intent it starts. The second saves a choice and
 * checks that from_mall decides whether the main screen starts or a broadcast goes out. The third
 * shows that a server refusal keeps the screen and its choice until a retry after logging in.
 */
package com.evreria.jinyuanbao.shakeactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.ServerTestBase;
import com.evreria.jinyuanbao.application.BoxApplication;
import com.evreria.jinyuanbao.server.Store;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Choosing the shop's trade category (the older first-run screens: run from the intent the list screen builds). */
public class FristPageClassifyChildActivityTest extends ServerTestBase {

	/**
	 * Uses the same extras the parent screen puts on its intent, as the first test checks, so row
	 * 0 is 连衣裙 and row 1 is 休闲服; setup() runs the activity through create, start and resume so the
	 * list is ready.
	 */
	private FristPageClassifyChildActivity open(boolean fromMall) {
		Intent intent = new Intent(context, FristPageClassifyChildActivity.class).putExtra("categroy_name", "服饰")
				.putStringArrayListExtra("childCategroy_list", new ArrayList<String>(Arrays.asList("连衣裙", "休闲服")))
				.putExtra("from_mall", fromMall);
		return Robolectric.buildActivity(FristPageClassifyChildActivity.class, intent).setup().get();
	}

	/**
	 * With a null convertView, getView builds a fresh row view for the click; the row position
	 * doubles as the item id.
	 */
	private static void choose(FristPageClassifyChildActivity screen, int row) {
		ListView rows = (ListView) screen.findViewById(R.id.classify_child_list);
		rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
	}

	@Test
	public void theParentsFromTheServerOpenTheirSubcategories() throws Exception {
		logIn();
		FristPageClassifyActivity parents = Robolectric.buildActivity(FristPageClassifyActivity.class,
				new Intent(context, FristPageClassifyActivity.class).putExtra("from_mall", true)).setup().get();
		LinearLayout left = (LinearLayout) parents.findViewById(R.id.classlayout_left);
		LinearLayout right = (LinearLayout) parents.findViewById(R.id.classlayout_right);
		// The right column fills only after the server answers, so the counts are read after
		// waiting: three views on the left, two on the right.
		waitFor(() -> right.getChildCount() > 0);
		assertEquals(3, left.getChildCount());
		assertEquals(2, right.getChildCount());
		View food = right.getChildAt(0);
		assertEquals("食品生鲜", ((TextView) food.findViewById(R.id.categroy_name)).getText().toString());

		// Ticking the first right-hand parent starts the child screen; the next started intent
		// carries that parent's name, its three children in order and the from_mall flag passed
		// through unchanged.
		food.findViewById(R.id.categroy_check).performClick();
		Intent child = shadowOf(parents).getNextStartedActivity();
		assertEquals(FristPageClassifyChildActivity.class.getName(), child.getComponent().getClassName());
		assertEquals("食品生鲜", child.getStringExtra("categroy_name"));
		assertEquals(Arrays.asList("食品/酒水/特产", "水果/蔬菜/生鲜", "营养品"), child.getStringArrayListExtra("childCategroy_list"));
		assertTrue(child.getBooleanExtra("from_mall", false));
	}

	@Test
	public void theChosenSubcategoryIsSavedThenTheMainScreenOrTheMallHearsIt() throws Exception {
		Store.Shop shop = logIn();
		FristPageClassifyChildActivity screen = open(false);
		// Done with nothing chosen only shows a toast asking for a second-level category.
		screen.findViewById(R.id.over_btn).performClick();
		assertEquals("请选择二级分类", ShadowToast.getTextOfLatestToast());

		choose(screen, 1);
		screen.findViewById(R.id.over_btn).performClick();
		// The save goes to the server asynchronously, and the screen finishes only on success;
		// with from_mall false it then starts the main screen.
		waitFor(screen::isFinishing);
		assertEquals("休闲服", shop.info.get("category").getAsString());
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// A one-element array lets the anonymous receiver hand the extra back to the test.
		String[] heard = {null};
		IntentFilter filter = new IntentFilter("action.mall.setcategory");
		// A broadcast matches only if the filter lists every category the intent carries, so the
		// default category is added here.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		BoxApplication.getLocalBroadcastManager().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				heard[0] = intent.getStringExtra("mall_category");
			}
		}, filter);
		// With from_mall true the choice (row 0, 连衣裙) is still saved to the shop, but it is
		// announced as the mall_category extra of a local broadcast.
		FristPageClassifyChildActivity fromMall = open(true);
		choose(fromMall, 0);
		fromMall.findViewById(R.id.over_btn).performClick();
		waitFor(() -> heard[0] != null);
		assertEquals("连衣裙", heard[0]);
		assertEquals("连衣裙", shop.info.get("category").getAsString());
		assertTrue(fromMall.isFinishing());
	}

	@Test
	public void aRefusedSubcategoryIsToldAndTheChoiceStays() throws Exception {
		// The loading dialog is taken right after the click, so waiting for it to close means the
		// server's refusal has arrived.
		FristPageClassifyChildActivity screen = open(false); // not logged in: the server knows no shop
		choose(screen, 1);
		screen.findViewById(R.id.over_btn).performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		assertEquals("店铺不存在", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		// The chosen row survives the refusal, so after logging in a second Done saves 休闲服 without
		// choosing again.
		Store.Shop shop = logIn();
		screen.findViewById(R.id.over_btn).performClick();
		waitFor(screen::isFinishing);
		assertEquals("休闲服", shop.info.get("category").getAsString());
	}
}
