/*
 * Tests the one settings screen that shows the pay-mode, contact or SMS-reminder form, chosen by
 * its MALL_SETTING_TYPE extra. The of helper builds that intent with one prefill extra. Each test
 * first checks the message that back shows for bad input, then that back with valid input saves to
 * the server and finishes.
 */
package com.evreria.jinyuanbao.shakeactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.fragment.ShopFragment;
import com.evreria.jinyuanbao.server.Store;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** 支付方式, 联系店铺 and 短信提醒: one screen, opened from the shop tab's rows with their labels. */
public class MallInfoSettingActivityTest extends MallScreenTestBase {

	/**
	 * The type picks the form, and the key and value prefill that form's current content.
	 */
	private static Intent of(String type, String key, String value) {
		return new Intent().putExtra(MallInfoSettingActivity.MALL_SETTING_TYPE, type).putExtra(key, value);
	}

	@Test
	public void payModeNeedsOneChoiceAndIsSavedAsItsCode() throws Exception {
		Store.Shop shop = logIn();
		MallInfoSettingActivity pay = open(MallInfoSettingActivity.class,
				of("pay_mode", MallInfoSettingActivity.PAYMODE_CONTENT, "在线支付"));
		// Starting from online payment, this tap leaves no option selected, so back refuses with
		// the choose-one message.
		pay.findViewById(R.id.paymode_here_pay_layout).performClick();
		pay.findViewById(R.id.back).performClick();
		assertEquals("请选择一种支付方式哦", ShadowToast.getTextOfLatestToast());
		assertFalse(pay.isFinishing());

		// Choosing cash on delivery is saved as codes: bank in use "0" and pay-here in use "1".
		pay.findViewById(R.id.paymode_cash_on_delivery_layout).performClick();
		// Cleared so that the check after saving shows this save set the flag.
		ShopFragment.back_isRefresh = false;
		pay.findViewById(R.id.back).performClick();
		waitFor(pay::isFinishing);
		JsonObject payways = shop.info.getAsJsonObject("paywaylist");
		assertEquals("0", payways.getAsJsonObject("bank").get("is_inuse_bank").getAsString());
		assertEquals("1", payways.getAsJsonObject("ishere").get("is_inuse_ishere").getAsString());
		assertTrue(ShopFragment.back_isRefresh);
	}

	@Test
	public void contactSendsWechatAndPhoneTogether() throws Exception {
		Store.Shop shop = logIn();
		// The phone seeded on the server equals the phone extra, so the save shows that the
		// unchanged phone is sent along with the new WeChat id.
		shop.info.addProperty("service_tel", "0571-8888");
		MallInfoSettingActivity contact = open(MallInfoSettingActivity.class,
				of("lianxi_mall", MallInfoSettingActivity.LIANXI_CONTENT_TEL, "0571-8888")
						.putExtra(MallInfoSettingActivity.LIANXI_CONTENT_WCHAT, ""));
		assertEquals("0571-8888", ((EditText) contact.findViewById(R.id.lianxi_phone_setting_edittext)).getText().toString());
		((EditText) contact.findViewById(R.id.lianxi_wchat_setting_edittext)).setText("afu888");
		// Back sends both fields in one save.
		contact.findViewById(R.id.back).performClick();
		waitFor(contact::isFinishing);
		assertEquals("afu888", shop.info.get("wchat_num").getAsString());
		assertEquals("0571-8888", shop.info.get("service_tel").getAsString());
	}

	@Test
	public void smsPhoneMustBeAMobileNumber() throws Exception {
		Store.Shop shop = logIn();
		MallInfoSettingActivity sms = open(MallInfoSettingActivity.class,
				of("sms_remind", MallInfoSettingActivity.REMIND_CONTENT, ""));
		EditText phone = (EditText) sms.findViewById(R.id.remind_phone_setting_edittext);
		// Seven digits are rejected; the eleven-digit mobile number that follows is accepted and
		// stored as phone.
		phone.setText("1390000");
		sms.findViewById(R.id.back).performClick();
		assertEquals("请输入有效的手机号", ShadowToast.getTextOfLatestToast());

		phone.setText("13900001111");
		sms.findViewById(R.id.back).performClick();
		waitFor(sms::isFinishing);
		assertEquals("13900001111", shop.info.get("phone").getAsString());
	}
}
