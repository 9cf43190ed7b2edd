/*
 * Tests the one-level category list screen: it is started with a parent name and two child names,
 * and tapping a child saves that child as the shop's category and closes the screen.
 */
package com.evreria.jinyuanbao.shakeactivity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.server.Store;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** The one-level category list that nothing starts: run from its intent. */
public class MallCategoryChildActivityTest extends MallScreenTestBase {

	@Test
	public void tappedCategoryIsSaved() throws Exception {
		Store.Shop shop = logIn();
		// The extras use the screen's own key constants, as a caller would.
		MallCategoryChildActivity child = open(MallCategoryChildActivity.class, new Intent()
				.putExtra(MallCategoryChildActivity.CATEGROY_NAME, "服饰鞋包")
				.putStringArrayListExtra(MallCategoryChildActivity.CHILD_CATAGROY_LIST,
						new ArrayList<>(Arrays.asList("女装", "男装"))));
		ListView list = (ListView) child.findViewById(R.id.mall_category_listview_child);
		// row 0 is the list's own header
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
		// The save is asynchronous; finishing marks that the server accepted it.
		waitFor(child::isFinishing);
		assertEquals("男装", shop.info.get("category").getAsString());
	}
}
