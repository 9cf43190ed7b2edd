/*
 * Opens the logistics settings screen with an empty intent through MallScreenTestBase.open and
 * checks two things. The first is the pay method list: a method's set button is disabled until the
 * method is selected, then opens a key dialog. The second is the edit button: pressing it twice
 * validates the form, asking first for the customer-service WeChat id and then for the receiving
 * phone.
 */
package com.evreria.jinyuanbao.shakeactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evreria.jinyuanbao.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** 物流设置, a static form that nothing starts: run from its intent. */
public class WuLiuSetActivityTest extends MallScreenTestBase {

	@Test
	public void payMethodsToggleAndTheFormWantsAWechatId() {
		WuLiuSetActivity wuliu = open(WuLiuSetActivity.class, new Intent());
		LinearLayout pays = (LinearLayout) wuliu.findViewById(R.id.paylist);
		assertEquals(4, pays.getChildCount());
		// The fourth row is the bank card method, whose key dialog hints for a card number.
		View bank = pays.getChildAt(3);
		assertFalse(bank.findViewById(R.id.set).isEnabled());
		bank.findViewById(R.id.select).performClick();
		assertTrue(bank.findViewById(R.id.set).isEnabled());
		bank.findViewById(R.id.set).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("银行卡号", ((EditText) dialog.findViewById(R.id.key)).getHint().toString());
		// Pressing ok with an empty key still closes the dialog.
		dialog.findViewById(R.id.okbut).performClick();
		assertFalse(dialog.isShowing());

		// The first press switches to editing and relabels the button 完成; the second press
		// validates.
		wuliu.findViewById(R.id.edit).performClick();
		assertEquals("完成", text(wuliu, R.id.edit));
		wuliu.findViewById(R.id.edit).performClick();
		assertEquals("客服微信号不能为空", topPop());
		((EditText) wuliu.findViewById(R.id.bindwexin)).setText("afu888");
		wuliu.findViewById(R.id.edit).performClick();
		// With the WeChat id filled in, validation moves on to the next empty field.
		assertEquals("接收手机号不能为空", topPop());
	}
}
