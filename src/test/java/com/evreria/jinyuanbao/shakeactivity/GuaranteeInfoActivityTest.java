/*
 * Tests the guarantee-trade settings screen, started with extras for a shop whose guarantee is not
 * opened. The first test walks through the help link and opening the guarantee via the confirm
 * dialog. It then checks both messages that back shows while no valid return rule is set, and the
 * final save with its server fields, refresh flag and result intent. The second test checks that
 * the hardware back key closes an unopened guarantee at once.
 */
package com.evreria.jinyuanbao.shakeactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.WebViewActivity;
import com.evreria.jinyuanbao.fragment.ShopFragment;
import com.evreria.jinyuanbao.server.Store;
import com.evreria.jinyuanbao.util.HostUtil;

import org.junit.Test;

/** 担保交易: open it, then choose returns (with days) or none; back saves the choice. */
public class GuaranteeInfoActivityTest extends MallScreenTestBase {

	@Test
	public void openedGuaranteeNeedsAReturnRuleBeforeItIsSaved() throws Exception {
		Store.Shop shop = logIn();
		// Guarantee "0" with an empty type and empty day count describes a shop with no guarantee
		// and no return rule yet.
		GuaranteeInfoActivity guarantee = open(GuaranteeInfoActivity.class, new Intent()
				.putExtra("guarantee", "0").putExtra("guarantee_type", "").putExtra("guarantee_tuihuo_day_num", ""));
		guarantee.findViewById(R.id.guarantee_iswhat_layout).performClick();
		Intent what = started(guarantee);
		assertEquals(WebViewActivity.class.getName(), what.getComponent().getClassName());
		// The help row opens the web screen on the server's guarantee page.
		assertEquals(HostUtil.HOST + "shopwebview/htmlGuarantee", what.getStringExtra("url"));

		guarantee.findViewById(R.id.guarantee_kaitong_layout).performClick();
		// Confirming the dialog opens the guarantee on the server (paywaylist guarantee becomes
		// "1"), and the opened section appears only after the reply.
		clickInDialog(R.id.okbut);
		waitFor(() -> guarantee.findViewById(R.id.guarantee_is_kaitong_layout).getVisibility() == View.VISIBLE);
		assertEquals("1", shop.info.getAsJsonObject("paywaylist").get("guarantee").getAsString());

		guarantee.findViewById(R.id.back).performClick();
		// Once opened, back refuses to leave until a return rule is chosen.
		assertEquals("请选择退货担保设置方式", topPop());
		guarantee.findViewById(R.id.guarantee_tuihui_set_select_tuihuo).performClick();
		EditText days = (EditText) guarantee.findViewById(R.id.set_select_tuihuo_value);
		// Choosing returns fills in a default of 3 days; clearing it makes back ask for the day
		// count.
		assertEquals("3", days.getText().toString());
		days.setText("");
		guarantee.findViewById(R.id.back).performClick();
		assertEquals("请输入申请退货限制天数", topPop());

		days.setText("5");
		// The static flag is cleared so that the check after saving proves this save set it.
		ShopFragment.back_isRefresh = false;
		guarantee.findViewById(R.id.back).performClick();
		waitFor(guarantee::isFinishing);
		// The returns option is stored as condition "1", with the typed day count.
		assertEquals("1", shop.info.get("condition").getAsString());
		assertEquals("5", shop.info.get("days").getAsString());
		assertTrue(ShopFragment.back_isRefresh);
		// the result the old all-in-one form reads
		assertEquals(Activity.RESULT_OK, shadowOf(guarantee).getResultCode());
		assertEquals("5", shadowOf(guarantee).getResultIntent().getStringExtra("guarantee_th_daynum"));
		assertEquals("1", shadowOf(guarantee).getResultIntent().getStringExtra("guarantee_type"));
	}

	@Test
	public void backKeyLeavesAnUnopenedGuaranteeAtOnce() throws Exception {
		// With guarantee "0" there is nothing to save.
		logIn();
		GuaranteeInfoActivity guarantee = open(GuaranteeInfoActivity.class, new Intent()
				.putExtra("guarantee", "0").putExtra("guarantee_type", "").putExtra("guarantee_tuihuo_day_num", ""));
		guarantee.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// at once, like the back button: no settings request first
		assertTrue(guarantee.isFinishing());
	}
}
