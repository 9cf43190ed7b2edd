/*
 * Tests the shop-link screen. It shows the home link from its extras and copies it to the
 * clipboard. It sets a second-level domain only after a local length check and a server check
 * against other shops. A second shop holds a taken domain. After the save, the test reloads the
 * shop's info through LoadMallInfoRequest to confirm the new domain and home address.
 */
package com.evreria.jinyuanbao.shakeactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.buisnessrequest.LoadMallInfoRequest;
import com.evreria.jinyuanbao.model.MallInfo;
import com.evreria.jinyuanbao.server.Store;
import com.evreria.jinyuanbao.util.HostUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** 店铺链接: copy the link, set a second-level domain once. */
public class MallLinkActivityTest extends MallScreenTestBase {

	@Test
	public void linkIsCopiedAndADomainIsCheckedThenSet() throws Exception {
		Store.Shop shop = logIn();
		// A second shop on its own account holds "taken1", so the server must refuse that name for
		// this shop.
		Store.Shop other = store.newShop(store.newAccount("13900000000", "x").company);
		other.info.addProperty("two_domain_names", "taken1");
		String home = HostUtil.HOST + "mall/" + shop.id;
		MallLinkActivity link = open(MallLinkActivity.class,
				new Intent().putExtra(MallLinkActivity.MALL_LINK, home).putExtra(MallLinkActivity.MALL_LINK_DOMAIN, ""));
		assertEquals(home, text(link, R.id.mall_link_show_text));
		link.findViewById(R.id.mall_link_copy_address_btn).performClick();
		ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied link is the clipboard's first item.
		assertEquals(home, clip.getPrimaryClip().getItemAt(0).getText().toString());

		// The setting button reveals the domain input.
		link.findViewById(R.id.mall_link_setting_link_btn).performClick();
		assertEquals(View.VISIBLE, link.findViewById(R.id.mall_link_settinglink_layout).getVisibility());
		EditText input = (EditText) link.findViewById(R.id.mall_settinglink_input_et);
		// "afu" has three characters, under the five-to-twenty range, so the check fails before
		// any request.
		input.setText("afu");
		link.findViewById(R.id.mall_settinglink_save_btn).performClick();
		assertEquals("请输入5-20个字符", topPop());
		// "taken1" passes the length check, and the server's refusal arrives later as a toast
		// while the screen stays.
		input.setText("taken1");
		link.findViewById(R.id.mall_settinglink_save_btn).performClick();
		waitFor(() -> "该链接已被占用，请换一个".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(link.isFinishing());

		input.setText("afushop");
		link.findViewById(R.id.mall_settinglink_save_btn).performClick();
		waitFor(link::isFinishing);
		assertEquals("恭喜，设置成功", ShadowToast.getTextOfLatestToast());
		// post runs the request and hands back its result; success holds the parsed MallInfo,
		// whose home address now ends with the new domain.
		MallInfo info = (MallInfo) post(l -> new LoadMallInfoRequest(context, params(), l, 0)).success;
		assertEquals("afushop", info.two_domain_names);
		assertTrue(info.mallhomeurl, info.mallhomeurl.endsWith("/mall/afushop"));
	}
}
