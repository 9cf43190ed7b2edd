/*
 * Opens the withdrawal detail screen by record id, creating records with
 * ManageShouRuActivityTest.withdrawal, and checks which account block it shows. A card withdrawal
 * shows the bank layout with a masked card number. An Alipay one hides that layout and shows the
 * masked account and the name. An unknown id gives a toast, and a record carrying both accounts
 * shows the card.
 */
package com.evreria.jinyuanbao.shakeactivity;

import static com.evreria.jinyuanbao.shakeactivity.ManageShouRuActivityTest.withdrawal;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.ServerTestBase;
import com.evreria.jinyuanbao.server.Store;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class TiXianDetailActivityTest extends ServerTestBase {

	/**
	 * The id goes in the TIXIANID extra; the screen fetches the record after setup, so callers
	 * wait for its text to appear rather than reading it at once.
	 */
	private TiXianDetailActivity open(String id) {
		Intent intent = new Intent(context, TiXianDetailActivity.class).putExtra(TiXianDetailActivity.TIXIANID, id);
		return Robolectric.buildActivity(TiXianDetailActivity.class, intent).setup().get();
	}

	@Test
	public void showsAWithdrawalToTheBankOrToAlipay() throws Exception {
		Store.Shop shop = logIn();
		TiXianDetailActivity bank = open(withdrawal(store, shop, "30.00", null).get("id").getAsString());
		// The status title appears only after the server answers, so it serves as the signal that
		// the rest of the screen is filled.
		waitFor(() -> "提现成功（已到账）".equals(text(bank, R.id.name)));
		assertEquals(View.VISIBLE, bank.findViewById(R.id.tixian_detail_bank_layout).getVisibility());
		assertEquals("6222*****890", text(bank, R.id.card_num));
		assertEquals("招商银行", text(bank, R.id.bank_name));

		TiXianDetailActivity alipay = open(withdrawal(store, shop, "12.00", "zfb@example.com").get("id").getAsString());
		waitFor(() -> "zfb@*****com".equals(text(alipay, R.id.zhifubao_accountname)));
		assertEquals(View.GONE, alipay.findViewById(R.id.tixian_detail_bank_layout).getVisibility());
		assertEquals("张三", text(alipay, R.id.zhifubao_username));

		// No withdrawal with id 999 was created here, so the server's not-found answer reaches the
		// user as a toast.
		open("999");
		waitFor(() -> "提现记录不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aWithdrawalWithBothAccountsShowsTheBankCard() throws Exception {
		Store.Shop shop = logIn();
		JsonObject both = withdrawal(store, shop, "30.00", null);
		// The Alipay fields are added before the screen is opened, so the record it loads has both
		// a card and an Alipay account.
		both.addProperty("alipaygetway", "zfb@example.com");
		both.addProperty("alipay_name", "张三");
		TiXianDetailActivity activity = open(both.get("id").getAsString());
		waitFor(() -> "6222*****890".equals(text(activity, R.id.card_num)));
		assertEquals("招商银行", text(activity, R.id.bank_name));
	}
}
