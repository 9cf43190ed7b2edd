/*
 * Checks that a translucent pop-up link tapped in the goods-source page opens
 * WebViewActivity_Dialog without its cancel button, and that closing it by a tap outside sets the
 * products tab's refresh flag and sends one goods-list refresh. The dialog is built from the
 * intent the source page started, taken with WebViewActivityTest's tap and next helpers.
 */
package com.evreria.jinyuanbao.activity;

import static com.evreria.jinyuanbao.activity.WebViewActivityTest.next;
import static com.evreria.jinyuanbao.activity.WebViewActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.ServerTestBase;
import com.evreria.jinyuanbao.fragment.ProductManageFragment;
import com.evreria.jinyuanbao.util.HostUtil;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

public class WebViewActivity_DialogTest extends ServerTestBase {

	/**
	 * ProductManageFragment.isRef is static, so a true left by the close would carry into later
	 * tests in the same process; resetting it keeps them independent.
	 */
	@After
	public void forgetRefreshFlag() {
		ProductManageFragment.isRef = false;
	}

	@Test
	public void goodsSourcePopUpRefreshesTheGoodsListWhenClosed() {
		logIn();
		WebViewActivity source = Robolectric.buildActivity(WebViewActivity.class, new Intent(context, WebViewActivity.class)
				.putExtra("url", HostUtil.HOST + "Supplierview/index").putExtra("title", "找货源")).setup().get();
		String popUp = HostUtil.HOST + "Supplierview/htmlProxy/id/4/translucentPopUp";
		tap(source, popUp);
		WebViewActivity_Dialog dialog = Robolectric.buildActivity(WebViewActivity_Dialog.class, next(source)).setup().get();
		assertEquals(popUp, shadowOf((WebView) dialog.findViewById(R.id.webdialog_webview)).getLastLoadedUrl());
		assertEquals(View.GONE, dialog.findViewById(R.id.webdialog_cancel).getVisibility());

		// The listener is registered before the close, so the one refresh the close sends is
		// recorded in heard.
		List<String> heard = goodsListRefreshes();
		dialog.findViewById(R.id.webdialog_outside).performClick();
		// Idling the main looper delivers what the close posted before the flag and count are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dialog.isFinishing());
		assertTrue(ProductManageFragment.isRef);
		assertEquals(1, heard.size());
	}
}
