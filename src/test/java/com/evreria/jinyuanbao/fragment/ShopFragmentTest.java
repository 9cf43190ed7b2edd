/*
 * Drives MainActivity under Robolectric on its shop tab against the test server. Each test seeds
 * the shop's info JSON in Store, waits for the tab to show the shop name, and then checks the row
 * texts or the intents that row clicks start. openShopTab fills the main and activity fields,
 * which tab(), shopFragment() and every test then share. loadedShopTab clears the queue of started
 * activities, so later getNextStartedActivity calls see only what the clicks start. After server
 * data changes, the tab is reloaded with main.pause().resume().
 */
package com.evreria.jinyuanbao.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.ServerTestBase;
import com.evreria.jinyuanbao.activity.WebViewActivity;
import com.evreria.jinyuanbao.activity.WebViewActivity2;
import com.evreria.jinyuanbao.server.Store;
import com.evreria.jinyuanbao.shakeactivity.GuaranteeInfoActivity;
import com.evreria.jinyuanbao.shakeactivity.MainActivity;
import com.evreria.jinyuanbao.shakeactivity.MallEWMActivity;
import com.evreria.jinyuanbao.shakeactivity.MallEditActivity;
import com.evreria.jinyuanbao.shakeactivity.MallInfoSettingActivity;
import com.evreria.jinyuanbao.shakeactivity.SevenBackActivity;
import com.evreria.jinyuanbao.util.FileUtil;
import com.google.gson.JsonParser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The shop tab (MainActivity tab 1) and where its rows lead. */
public class ShopFragmentTest extends ServerTestBase {
	/**
	 * The controller is kept, not just the activity, so tests can pause and resume MainActivity to
	 * make the tab fetch again.
	 */
	private ActivityController<MainActivity> main;
	private MainActivity activity;

	/** MainActivity opened on the shop tab, as a notification's JUMP_INDEX does. */
	private void openShopTab() {
		// setup() runs the full create, start and resume cycle, so the fragment is attached and
		// has begun loading before this returns.
		main = Robolectric.buildActivity(MainActivity.class,
				new Intent(context, MainActivity.class).putExtra(MainActivity.JUMP_INDEX, 1)).setup();
		activity = main.get();
	}

	/** The tab's view as the fragment holds it now. */
	private View tab() {
		// The view is looked up on every call, so assertions made after a pause/resume read the
		// fragment's view at that moment.
		return shopFragment().getView();
	}

	private ShopFragment shopFragment() {
		// Scans every fragment the support manager holds and returns the first ShopFragment; if
		// the tab is not attached, the test fails with an AssertionError instead of a null.
		for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof ShopFragment) {
				return (ShopFragment) f;
			}
		}
		throw new AssertionError("no shop tab");
	}

	private void loadedShopTab(Store.Shop shop) throws InterruptedException {
		openShopTab();
		// The tab fills in asynchronously from the server, so the shop name showing up is the sign
		// that the answer has been applied; waitFor polls until then.
		waitFor(() -> text(tab(), R.id.mall_name_text).equals(shop.info.get("name").getAsString()));
		// Intents started while the tab was loading are dropped, so the next started activity can
		// only come from a click made after this.
		shadowOf(activity).clearNextStartedActivities();
	}

	/**
	 * The 62% figure is 5 filled parts out of 8 (62.5), so the shown percentage drops the fraction
	 * instead of rounding it.
	 */
	@Test
	public void shopTabShowsWhatTheServerHolds() throws Exception {
		Store.Shop shop = logIn();
		shop.info.addProperty("name", "阿福小铺");
		shop.info.addProperty("notice", "新品上架");
		shop.info.addProperty("wchat_num", "afu888");
		shop.info.addProperty("phone", "13900001111");
		// Gson's JsonParser accepts this lenient form, with unquoted keys and single-quoted
		// strings, so the nested pay-way object can be written inline.
		shop.info.add("paywaylist", JsonParser.parseString("{bank:{bank_name:'工商银行',card_name:'王阿福',"
				+ "card_num:'6222020200112233',is_inuse_bank:'1',bank_pay:'1'},"
				+ "ishere:{is_inuse_ishere:'1',ishere_pay:'1',bank_pay:'0'},guarantee:'0'}"));
		loadedShopTab(shop);

		assertEquals("新品上架", text(tab(), R.id.mall_notice_text));
		assertEquals("afu888", text(tab(), R.id.mall_wchat_text));
		// The seeded "phone" value does not appear in this contact row, which still reads 未填写; it
		// shows in the order SMS phone row below.
		assertEquals("未填写", text(tab(), R.id.mall_phone_text));
		// Both bank_pay and ishere_pay are '1', so both modes are listed, joined with 、.
		assertEquals("在线支付、货到付款", text(tab(), R.id.mall_pay_mode_text));
		assertEquals("13900001111", text(tab(), R.id.mall_order_sendphone_text));
		// The holder name comes first, then two spaces, then the masked card: "6222020200112233"
		// becomes the first four digits "6222", five asterisks, and the last three digits "233".
		assertEquals("王阿福  6222*****233", text(tab(), R.id.mall_income_info_text));
		assertEquals("七天退货", text(tab(), R.id.guarantee_show));
		assertEquals("未加入", text(tab(), R.id.mall_guarantee_text));
		// With guarantee '0' and no days or is_seven_hide seeded, the row shows the seven-day
		// return label and 未加入. With no freight fields seeded, free shipping is shown.
		assertEquals("全场免运费", text(tab(), R.id.mall_yunfei_setting_text));
		// name, notice, SMS phone, contact and card of 8 parts
		assertEquals("62%", text(tab(), R.id.information_finishnum_text));
	}

	@Test
	public void withoutShopPreviewAndQrSayItIsNotCreated() throws Exception {
		logIn();
		// An empty shopweb_id stands for an account that has no shop yet.
		FileUtil.saveString(context, "shopweb_id", "");
		openShopTab();
		tab().findViewById(R.id.mall_preview_layout).performClick();
		assertEquals(activity.getString(R.string.shop_not_create), ShadowToast.getTextOfLatestToast());
		tab().findViewById(R.id.mall_ewm_layout).performClick();
		assertEquals("您的店铺尚未创建,暂时没有二维码", ShadowToast.getTextOfLatestToast());
		// Both rows only showed a toast; neither one started an activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void shareAndRowsLeadToTheShopHomeAndSettings() throws Exception {
		Store.Shop shop = logIn();
		shop.info.addProperty("name", "阿福小铺");
		loadedShopTab(shop);
		// The share link, the preview and the QR screen all build on this home URL: the host, then
		// "mall/", then the shop id.
		String home = server() + "mall/" + shop.id;

		tab().findViewById(R.id.mall_share_wchat_layout).performClick();
		// Sharing opens an alert dialog, and its message carries the link with "/f/1" appended and
		// the shop name.
		String shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(shown, shown.contains(home + "/f/1") && shown.contains("阿福小铺"));

		tab().findViewById(R.id.mall_preview_layout).performClick();
		Intent preview = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(home, preview.getStringExtra("url"));
		assertEquals("妙店", preview.getStringExtra("title"));

		tab().findViewById(R.id.mall_ewm_layout).performClick();
		Intent qr = shadowOf(activity).getNextStartedActivity();
		assertEquals(MallEWMActivity.class.getName(), qr.getComponent().getClassName());
		assertEquals("阿福小铺", qr.getStringExtra(MallEWMActivity.MALL_NAME));
		assertEquals(home, qr.getStringExtra(MallEWMActivity.MALL_URL));

		tab().findViewById(R.id.mall_edit_layout).performClick();
		assertEquals(MallEditActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		tab().findViewById(R.id.mall_pay_mode_layout).performClick();
		Intent pay = shadowOf(activity).getNextStartedActivity();
		assertEquals("pay_mode", pay.getStringExtra(MallInfoSettingActivity.MALL_SETTING_TYPE));
		// No paywaylist is seeded here, so the pay mode passed to the settings screen is 在线支付.
		assertEquals("在线支付", pay.getStringExtra(MallInfoSettingActivity.PAYMODE_CONTENT));
	}

	/** The bank card row opens the bind page; a card bound there shows on the tab once it is back. */
	@Test
	public void bankCardBoundOnItsPageShowsOnTheTab() throws Exception {
		Store.Shop shop = logIn();
		shop.info.addProperty("name", "阿福小铺");
		loadedShopTab(shop);
		// No card is bound yet, so this row opens the card binding page in WebViewActivity2.
		tab().findViewById(R.id.mall_income_info_layout).performClick();
		Intent bind = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity2.class.getName(), bind.getComponent().getClassName());
		String url = bind.getStringExtra("url");
		assertTrue(url, url.startsWith(server() + "AppIncomeview/htmlUpdateCard/eData/") && url.endsWith("/slideleft/"));

		// the owner fills the page's form, then leaves the web view
		HttpURLConnection form = (HttpURLConnection) new URL(url).openConnection();
		form.setDoOutput(true);
		form.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = form.getOutputStream()) {
			out.write("card_name=%E7%8E%8B%E9%98%BF%E7%A6%8F&bank_name=ICBC&card_num=6222020200112233"
					.getBytes(StandardCharsets.UTF_8));
		}
		// A 200 answer shows the server stored the card before the web screen is closed.
		assertEquals(200, form.getResponseCode());
		// The web screen is built from the same intent the tab sent, so leaving it through
		// detailback works like a user coming back.
		WebViewActivity2 page = Robolectric.buildActivity(WebViewActivity2.class, bind).setup().get();
		page.findViewById(R.id.detailback).performClick();
		// The pause/resume cycle is what makes the tab fetch again; the card line then changes
		// asynchronously.
		main.pause().resume();
		waitFor(() -> text(tab(), R.id.mall_income_info_text).equals("王阿福  6222*****233"));

		// With a card bound, the same row now leads to the card info page instead of the binding
		// page.
		tab().findViewById(R.id.mall_income_info_layout).performClick();
		String info = shadowOf(activity).getNextStartedActivity().getStringExtra("url");
		assertTrue(info, info.startsWith(server() + "AppIncomeview/htmlCardInfo/eData/"));
	}

	@Test
	public void guaranteeRowOpensSevenDayOrGuaranteeScreen() throws Exception {
		Store.Shop shop = logIn();
		shop.info.addProperty("name", "阿福小铺");
		// This days value is passed to the seven-day screen as guarantee_tuihuo_day_num.
		shop.info.addProperty("days", "5");
		loadedShopTab(shop);
		tab().findViewById(R.id.mall_guarantee_layout).performClick();
		Intent seven = shadowOf(activity).getNextStartedActivity();
		assertEquals(SevenBackActivity.class.getName(), seven.getComponent().getClassName());
		// The default of -5 means a 0 here can only come from an extra the tab actually set.
		assertEquals(0, seven.getIntExtra("seven_flag", -5));
		assertEquals("5", seven.getStringExtra("guarantee_tuihuo_day_num"));

		shop.info.addProperty("is_seven_hide", 1);
		shop.info.addProperty("condition", "1");
		// The test raises this static refresh flag before the pause/resume cycle so that the
		// changed guarantee fields are fetched.
		ShopFragment.back_isRefresh = true;
		main.pause().resume();
		waitFor(() -> text(tab(), R.id.guarantee_show).equals("担保交易"));
		assertEquals("未开通", text(tab(), R.id.mall_guarantee_text));
		tab().findViewById(R.id.mall_guarantee_layout).performClick();
		Intent guarantee = shadowOf(activity).getNextStartedActivity();
		assertEquals(GuaranteeInfoActivity.class.getName(), guarantee.getComponent().getClassName());
		// Both extras are strings: the guarantee state "0" matches the 未开通 text, and the type "1"
		// goes with the seeded condition "1".
		assertEquals("0", guarantee.getStringExtra("guarantee"));
		assertEquals("1", guarantee.getStringExtra("guarantee_type"));
	}

	private String server() {
		// HOST is read on every call because it is a mutable static field that other tests
		// reassign.
		return com.evreria.jinyuanbao.util.HostUtil.HOST;
	}
}
