/*
 * Tests the payment-collection screen, where the shop sets the bank card or Alipay account it is
 * paid to. Each test seeds the shop through ManageShouRuActivityTest.bankCard with a getway of "1"
 * or "2". The seeded card and Alipay account are then read back from the loaded form. Tests cover
 * a mismatched repeated card number, saving a new card, opening on the Alipay tab, and switching
 * to that tab so the save is sent as an Alipay one.
 */
package com.evreria.jinyuanbao.shakeactivity;

import static com.evreria.jinyuanbao.shakeactivity.ManageShouRuActivityTest.bankCard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.Button;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.server.Store;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MakeCollectionsActivityTest extends ScreenTestBase {

	@Test
	public void showsTheBankCardAndChecksTheRepeatedNumber() throws Exception {
		Store.Shop shop = logIn();
		bankCard(shop, "1");
		// Built without extras, the screen loads its data from the server, so every check waits
		// until the card number field is filled.
		MakeCollectionsActivity activity = Robolectric.buildActivity(MakeCollectionsActivity.class).setup().get();
		waitFor(() -> "6222021234567890".equals(text(activity, R.id.card_num_edit)));
		assertEquals("招商银行", text(activity, R.id.bank_name_edit));
		// The account holder name cannot take focus, so it cannot be edited here.
		assertFalse(activity.findViewById(R.id.kaihuren_name_edit).isFocusable());
		// With getway "1" the bank tab's text is opaque white (0xFFFFFFFF).
		assertEquals(0xFFFFFFFF, ((Button) activity.findViewById(R.id.make_collections_bank_btn)).getCurrentTextColor());

		// The repeated number differs from the loaded one in its last digit, so save shows the
		// mismatch message and the screen stays open.
		type(activity, R.id.again_card_name_edit, "6222021234567891");
		activity.findViewById(R.id.make_collection_save).performClick();
		assertEquals("两次输入的银行卡号不相符", topPop());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void savesTheNewCardNumberAndCloses() throws Exception {
		Store.Shop shop = logIn();
		bankCard(shop, "1");
		MakeCollectionsActivity activity = Robolectric.buildActivity(MakeCollectionsActivity.class).setup().get();
		waitFor(() -> "6222021234567890".equals(text(activity, R.id.card_num_edit)));
		// Both fields are given the same new number; the holder name is not typed, so the seeded
		// name is sent again and getway stays "1".
		type(activity, R.id.card_num_edit, "6222029876543210");
		type(activity, R.id.again_card_name_edit, "6222029876543210");
		activity.findViewById(R.id.make_collection_save).performClick();
		waitFor(activity::isFinishing);
		assertEquals("收款信息保存成功", ShadowToast.getTextOfLatestToast());
		JsonObject bank = shop.info.getAsJsonObject("paywaylist").getAsJsonObject("bank");
		assertEquals("6222029876543210", bank.get("card_num").getAsString());
		assertEquals("张三", bank.get("card_name").getAsString());
		assertEquals("1", shop.info.get("getway").getAsString());
	}

	@Test
	public void anAlipayAccountOpensOnItsTabAndIsSavedThere() throws Exception {
		Store.Shop shop = logIn();
		bankCard(shop, "2");
		MakeCollectionsActivity activity = Robolectric.buildActivity(MakeCollectionsActivity.class).setup().get();
		// Getway "2" opens the screen on the Alipay form, with the bank form hidden.
		waitFor(() -> "zfb@example.com".equals(text(activity, R.id.zhifubao_account_name_edit)));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.make_collections_zhifubao_info_layout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.make_collections_bank_info_layout).getVisibility());

		type(activity, R.id.zhifubao_account_name_edit, "zfb2@example.com");
		activity.findViewById(R.id.make_collection_save).performClick();
		waitFor(activity::isFinishing);
		assertEquals("zfb2@example.com", shop.info.getAsJsonObject("paywaylist").get("alipaygetway").getAsString());
		// Saving the Alipay account leaves the stored bank card as seeded.
		assertEquals("6222021234567890", shop.info.getAsJsonObject("paywaylist").getAsJsonObject("bank").get("card_num").getAsString());
	}

	@Test
	public void theAlipayTabSwitchesTheFormAndItsSaveIsAnAlipayOne() throws Exception {
		Store.Shop shop = logIn();
		bankCard(shop, "1");
		MakeCollectionsActivity activity = Robolectric.buildActivity(MakeCollectionsActivity.class).setup().get();
		waitFor(() -> "zfb@example.com".equals(text(activity, R.id.zhifubao_account_name_edit)));
		// The tab switch alone is enough: saving the unchanged Alipay account still stores getway
		// "2".
		activity.findViewById(R.id.make_collections_zhifubao_btn).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.make_collections_zhifubao_info_layout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.make_collections_bank_info_layout).getVisibility());

		activity.findViewById(R.id.make_collection_save).performClick();
		waitFor(activity::isFinishing);
		assertEquals("2", shop.info.get("getway").getAsString());
	}
}
