package com.evreria.jinyuanbao.shakeactivity;

import static com.evreria.jinyuanbao.shakeactivity.AddSellActivityTest.topPop;
import static com.evreria.jinyuanbao.shakeactivity.AddSellActivityTest.type;
import static com.evreria.jinyuanbao.shakeactivity.ManageOrderActivityTest.text;
import static com.evreria.jinyuanbao.shakeactivity.ManageShouRuActivityTest.bankCard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.Button;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.ServerTestBase;
import com.evreria.jinyuanbao.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MakeCollectionsActivityTest extends ServerTestBase {

	@Test
	public void showsTheBankCardAndChecksTheRepeatedNumber() throws Exception {
		Store.Shop shop = logIn();
		bankCard(shop, "1");
		MakeCollectionsActivity activity = Robolectric.buildActivity(MakeCollectionsActivity.class).setup().get();
		waitFor(() -> "6222021234567890".equals(text(activity, R.id.card_num_edit)));
		assertEquals("招商银行", text(activity, R.id.bank_name_edit));
		assertFalse(activity.findViewById(R.id.kaihuren_name_edit).isFocusable());
		assertEquals(0xFFFFFFFF, ((Button) activity.findViewById(R.id.make_collections_bank_btn)).getCurrentTextColor());

		type(activity, R.id.again_card_name_edit, "6222021234567891");
		activity.findViewById(R.id.make_collection_save).performClick();
		assertEquals("两次输入的银行卡号不相符", topPop());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void anAlipayAccountOpensOnItsTab() throws Exception {
		Store.Shop shop = logIn();
		bankCard(shop, "2");
		MakeCollectionsActivity activity = Robolectric.buildActivity(MakeCollectionsActivity.class).setup().get();
		waitFor(() -> "zfb@example.com".equals(text(activity, R.id.zhifubao_account_name_edit)));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.make_collections_zhifubao_info_layout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.make_collections_bank_info_layout).getVisibility());
	}
}
