/*
 * Builds two activities straight from their classes under Robolectric, since no other screen
 * starts them. The case screen is checked for the WebView intent a case tile starts. The
 * channel-host screen is checked three ways: a blank host is refused, the WeChat sign-in dialog
 * leads to the logining toast, and a preset host is saved before the screen finishes.
 */
package com.evreria.jinyuanbao.shakeactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.WebViewActivity;
import com.evreria.jinyuanbao.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Two screens that nothing starts: the shop cases and the debug host switch. */
@RunWith(RobolectricTestRunner.class)
public class SuccedCaseAndChannelHostActivityTest {

	@Test
	public void aCaseOpensItsShopPage() {
		SuccedCaseActivity cases = Robolectric.buildActivity(SuccedCaseActivity.class).setup().get();
		// The click does not launch anything under Robolectric; the intent it would start is
		// recorded on the shadow and read back on the next line.
		cases.findViewById(R.id.case3).performClick();
		Intent page = shadowOf(cases).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		// The url extra is compared in full, so a change to the shop base address or to the case's
		// id breaks this assertion.
		assertEquals("http://www.mall.example/index.php/shopwebview/index/shopweb_id/447", page.getStringExtra("url"));
		assertEquals("金元宝", page.getStringExtra("title"));
	}

	@Test
	public void hostIsSavedOnlyWhenGivenAndWeChatSignInReports() {
		JYB_ChannelHostActivity host = Robolectric.buildActivity(JYB_ChannelHostActivity.class).setup().get();
		EditText input = (EditText) host.findViewById(R.id.ceshi_host_show_edit);
		// The input is whitespace only and is treated as empty, so the screen shows the toast,
		// stores nothing and stays open.
		input.setText("  ");
		host.findViewById(R.id.host_ok_btn).performClick();
		assertEquals("请输入正确访问地址", ShadowToast.getTextOfLatestToast());
		// The empty string shows that no host was stored under this key.
		assertEquals("", FileUtil.loadString(host, "jyb_ceshi_channel_host"));
		assertFalse(host.isFinishing());

		host.findViewById(R.id.weixin_login_btn).performClick();
		AlertDialog signIn = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(signIn).getView()).setText("wx_user");
		signIn.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the positive button, so the formatted
		// logining toast exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.logining, "Wechat"),
				ShadowToast.getTextOfLatestToast());

		// The preset button fills the input with the test address, and the next ok stores that
		// exact text and finishes the screen.
		host.findViewById(R.id.jybtest_host).performClick();
		assertEquals("http://test.example/index.php/", input.getText().toString());
		host.findViewById(R.id.host_ok_btn).performClick();
		assertEquals("http://test.example/index.php/", FileUtil.loadString(host, "jyb_ceshi_channel_host"));
		assertTrue(host.isFinishing());
	}
}
