/*
 * Tests the fans tab of FansMessageActivity against the test server: paging the fan list 20 at a
 * time, filtering by group through the group pop-up, opening a fan's details, and adding a group.
 * openFansTab clicks the tab bar's second child and then finds FansFragment among the support
 * fragments, so the tests search that fragment's view instead of the activity's. The activity is
 * kept in a field so the pop-up window can be read from its application's shadow.
 */
package com.evreria.jinyuanbao.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.ServerTestBase;
import com.evreria.jinyuanbao.server.Store;
import com.evreria.jinyuanbao.shakeactivity.FansDetailActivity;
import com.evreria.jinyuanbao.shakeactivity.FansMessageActivity;
import com.evreria.jinyuanbao.view.IOSListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The "用户" tab of FansMessageActivity (the screen Tag2Fragment's fans entry opens). */
public class FansFragmentTest extends ServerTestBase {
	private FansMessageActivity activity;

	private View openFansTab() {
		activity = Robolectric.buildActivity(FansMessageActivity.class,
				new Intent(context, FansMessageActivity.class)).setup().get();
		((ViewGroup) activity.findViewById(R.id.linearLayout1)).getChildAt(1).performClick(); // "用户"
		// Searches the attached fragments for FansFragment; if the click added none, the test
		// fails with an AssertionError.
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof FansFragment) {
				return f.getView();
			}
		}
		throw new AssertionError("no fans tab");
	}

	/**
	 * Builds the row view fresh from the adapter, so it reads what a position would show even if
	 * the list never laid it out.
	 */
	private static String name(IOSListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.name)).getText().toString();
	}

	@Test
	public void listsFansByGroupPageByPageAndOpensOne() throws Exception {
		Store.Shop shop = logIn();
		// 21 ungrouped fans are one more than the first page holds, so the footer appears and
		// loading more adds exactly one row.
		for (int i = 1; i <= 21; i++) {
			record(store, shop, "fans", "openid", "o" + i, "nickname", "粉丝" + i, "remark", "备注" + i);
		}
		String group = record(store, shop, "fangroups", "name", "老顾客").get("id").getAsString();
		record(store, shop, "fans", "openid", "oVip", "nickname", "老王", "group_id", group);

		View tab = openFansTab();
		IOSListView list = (IOSListView) tab.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		// 22 entries: own header at 0, 20 fans at 1 to 20, footer at 21; after loading more, 23
		// entries with 粉丝21 at position 21.
		assertEquals(22, list.getAdapter().getCount()); // own header, 20 fans, footer
		assertEquals("粉丝1", name(list, 1));
		((ViewGroup) list.getAdapter().getView(21, null, list)).getChildAt(0).performClick(); // "查看更多"
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 23);
		assertEquals("粉丝21", name(list, 21));

		tab.findViewById(R.id.cate_spinner).performClick();
		ListView groups = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(2, groups.getCount()); // 未分组, 老顾客
		// Position 1 picks 老顾客; the list reloads to header, 老王 and footer, 3 entries in all.
		groups.performItemClick(null, 1, 1);
		assertEquals("老顾客", ((TextView) tab.findViewById(R.id.title)).getText().toString());
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals("老王", name(list, 1));

		// Position 1 is the first fan after the header, and the detail screen receives that fan's
		// openid as FANS_ID.
		list.performItemClick(null, 1, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(FansDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("oVip", detail.getStringExtra(FansDetailActivity.FANS_ID));
	}

	@Test
	public void addsAGroupButNotOneWithoutName() throws Exception {
		Store.Shop shop = logIn();
		View tab = openFansTab();
		tab.findViewById(R.id.addcart).performClick();
		// Submitting an empty name is refused with a toast; the later count of exactly one stored
		// group shows nothing was added then.
		ShadowDialog.getLatestDialog().findViewById(R.id.okbut).performClick();
		assertEquals("类名不能为空", ShadowToast.getTextOfLatestToast());

		tab.findViewById(R.id.addcart).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.inputname)).setText("新分组");
		ShadowDialog.getLatestDialog().findViewById(R.id.okbut).performClick();
		waitFor(() -> "添加分组成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, store.records(shop.id, "fangroups").size());
		assertEquals("新分组", store.records(shop.id, "fangroups").get(0).get("name").getAsString());
		// the groups are loaded again: the popup offers the new one
		waitFor(() -> {
			tab.findViewById(R.id.cate_spinner).performClick();
			return ((ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()).getCount() == 2;
		});
		assertTrue(shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing());
	}
}
