/*
 * Each test loads the shop's mall info from the test server and opens the guarantee screen with
 * three of its fields as extras. It then drives join, leave or cancel-old through the confirm
 * dialog and reads seven_flag in the shop's info record. The stored flag goes to 1 on joining and
 * to 0 on leaving or cancelling. From -1 the screen still offers joining. A fresh screen is opened
 * after seven_time is changed, because the screen only sees the state passed in its intent.
 */
package com.evreria.jinyuanbao.shakeactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.buisnessrequest.LoadMallInfoRequest;
import com.evreria.jinyuanbao.fragment.ShopFragment;
import com.evreria.jinyuanbao.model.MallInfo;
import com.evreria.jinyuanbao.server.Store;
import com.evreria.jinyuanbao.util.HostUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** 七天随时退: join, stay at least seven days, then leave; the shop tab is told to reload. */
public class SevenBackActivityTest extends MallScreenTestBase {

	/**
	 * Copies the three fields the screen reads into an intent with no component; open supplies the
	 * class.
	 */
	private static Intent of(MallInfo info) {
		return new Intent().putExtra("seven_flag", info.seven_flag).putExtra("guarantee_tuihuo_day_num", info.days)
				.putExtra("seven_cancel", info.cancel_seven);
	}

	private MallInfo load() throws InterruptedException {
		// Posts the mall info request with empty params and code 0 and casts its success field to
		// MallInfo.
		return (MallInfo) post(l -> new LoadMallInfoRequest(context, params(), l, 0)).success;
	}

	@Test
	public void joinedShopLeavesOnlyAfterSevenDays() throws Exception {
		Store.Shop shop = logIn();
		SevenBackActivity seven = open(SevenBackActivity.class, of(load()));
		assertEquals("加入「七天随时退」保障", text(seven, R.id.regnotice));
		seven.findViewById(R.id.sevenback_server).performClick();
		// The rules link must open a screen whose url extra is the host's App/Guarantee/sevenRules
		// page.
		assertEquals(HostUtil.HOST + "App/Guarantee/sevenRules", started(seven).getStringExtra("url"));

		seven.findViewById(R.id.regnotice).performClick();
		// The static refresh flag is cleared just before confirming, so the assertion below shows
		// that joining set it.
		ShopFragment.back_isRefresh = false;
		clickInDialog(R.id.okbut);
		waitFor(() -> text(seven, R.id.regnotice).equals("已加入「七天随时退」点此退出"));
		assertEquals(1, shop.info.get("seven_flag").getAsInt());
		assertTrue(ShopFragment.back_isRefresh);
		seven.findViewById(R.id.regnotice).performClick();
		// Right after joining, leaving is refused with the toast 加入后的七天内无法退出哦.
		assertEquals("加入后的七天内无法退出哦", ShadowToast.getTextOfLatestToast());

		// Moves the join time back eight days (8 × 24 × 3600 × 1000 ms), past the seven-day limit,
		// then reloads so a new screen sees it.
		shop.info.addProperty("seven_time", System.currentTimeMillis() - 8L * 24 * 3600 * 1000);
		SevenBackActivity later = open(SevenBackActivity.class, of(load()));
		later.findViewById(R.id.regnotice).performClick();
		clickInDialog(R.id.okbut);
		waitFor(() -> text(later, R.id.regnotice).equals("加入「七天随时退」保障"));
		assertEquals(0, shop.info.get("seven_flag").getAsInt());
	}

	@Test
	public void shopOnTheOldReturnsJoins() throws Exception {
		Store.Shop shop = logIn();
		// seven_flag -1 with a current join time: the screen still shows the join text, and
		// joining sets the flag to 1.
		shop.info.addProperty("seven_flag", -1);
		shop.info.addProperty("seven_time", System.currentTimeMillis());
		SevenBackActivity seven = open(SevenBackActivity.class, of(load()));
		assertEquals("加入「七天随时退」保障", text(seven, R.id.regnotice));
		seven.findViewById(R.id.regnotice).performClick();
		clickInDialog(R.id.okbut);
		waitFor(() -> text(seven, R.id.regnotice).equals("已加入「七天随时退」点此退出"));
		assertEquals(1, shop.info.get("seven_flag").getAsInt());
	}

	@Test
	public void oldReturnsAreCancelled() throws Exception {
		Store.Shop shop = logIn();
		shop.info.addProperty("seven_flag", -1);
		shop.info.addProperty("seven_time", System.currentTimeMillis());
		SevenBackActivity seven = open(SevenBackActivity.class, of(load()));
		seven.findViewById(R.id.closeold).performClick();
		clickInDialog(R.id.okbut);
		// No text is checked for closeold, so the test waits on the stored flag reaching 0.
		waitFor(() -> shop.info.get("seven_flag").getAsInt() == 0);
	}
}
