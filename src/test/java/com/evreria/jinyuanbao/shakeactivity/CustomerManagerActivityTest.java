/*
 * Checks that the customer list shows twenty buyers a page, newest first, and that pulling up
 * loads from where the first page stopped.
 */
package com.evreria.jinyuanbao.shakeactivity;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.ServerTestBase;
import com.evreria.jinyuanbao.server.Store;
import com.evreria.jinyuanbao.view.IOSListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CustomerManagerActivityTest extends ServerTestBase {

	/**
	 * Reads the buyer name from the row view that the adapter builds for one position.
	 */
	private static String name(IOSListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.customer_child_username_text))
				.getText().toString();
	}

	@Test
	public void pullUpContinuesAfterTheLastBuyerShown() throws Exception {
		Store.Shop shop = logIn();
		for (int i = 1; i <= 21; i++) {
			record(store, shop, "customers", "name", "顾客" + i, "mobile", "1390000000" + i);
		}
		CustomerManagerActivity activity = Robolectric.buildActivity(CustomerManagerActivity.class).setup().get();
		IOSListView list = (IOSListView) activity.findViewById(R.id.customer_list);
		waitFor(() -> list.getAdapter() != null);
		// own header, column heads, 20 buyers (newest first), footer
		assertEquals(23, list.getAdapter().getCount());
		// With 21 buyers newest first, position 2 holds buyer 21 and position 21 holds buyer 2.
		assertEquals("顾客21", name(list, 2));
		assertEquals("顾客2", name(list, 21));

		ListAdapter rows = list.getAdapter();
		((ViewGroup) rows.getView(rows.getCount() - 1, null, list)).getChildAt(0).performClick(); // "查看更多"
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 24);
		// The new row at 22 is buyer 1, so nothing repeats or goes missing across the page
		// boundary.
		assertEquals("顾客1", name(list, 22));
	}
}
