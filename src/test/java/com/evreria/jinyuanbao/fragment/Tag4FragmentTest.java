package com.evreria.jinyuanbao.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.ServerTestBase;
import com.evreria.jinyuanbao.activity.WebViewActivity;
import com.evreria.jinyuanbao.server.Store;
import com.evreria.jinyuanbao.shakeactivity.ManageMallActivity;
import com.evreria.jinyuanbao.shakeactivity.ManageSellActivity;
import com.evreria.jinyuanbao.shakeactivity.WchatPayInputActivity;
import com.evreria.jinyuanbao.util.DESHelper;
import com.evreria.jinyuanbao.util.FileUtil;
import com.evreria.jinyuanbao.util.HostUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The tools tab of another version of the app, hosted here in a bare FragmentActivity. */
public class Tag4FragmentTest extends ServerTestBase {
	private FragmentActivity host;

	private View open() {
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Tag4Fragment fragment = new Tag4Fragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return fragment.getView();
	}

	private String opened(View tab, int entry) {
		tab.findViewById(entry).performClick();
		Intent next = shadowOf(host).getNextStartedActivity();
		return next.getComponent().getClassName() + " " + (next.hasExtra("url") ? next.getStringExtra("url") : "");
	}

	@Test
	public void countsAllianceRequestsAndOpensTheTools() throws Exception {
		Store.Shop shop = logIn();
		record(store, shop, "alliance", "status", "0");
		record(store, shop, "alliance", "status", "0");
		record(store, shop, "alliance", "status", "1");
		View tab = open();
		TextView badge = (TextView) tab.findViewById(R.id.mall_alliance_unaccepctnum_text);
		waitFor(() -> "2".equals(badge.getText().toString()));
		assertEquals(View.VISIBLE, badge.getVisibility());

		String company = shop.company.id;
		String web = WebViewActivity.class.getName() + " " + HostUtil.HOST; // Protocol.HOST follows data_server
		assertEquals(web + "Supplierview/index/company_id/" + DESHelper.encrypt(company, "CHANGEME") + "/shopweb_id/"
				+ DESHelper.encrypt(shop.id, "CHANGEME"), opened(tab, R.id.find_huoyuan));
		assertEquals(web + "ShopAlliance/htmlListShopFromAlliance/company_id/" + company + "/shopweb_id/" + shop.id
				+ "/client/android", opened(tab, R.id.mall_alliance));
		assertEquals(WchatPayInputActivity.class.getName() + " ", opened(tab, R.id.what_pay_layout));
		assertEquals(ManageSellActivity.class.getName() + " ", opened(tab, R.id.sell_activity_manager));
	}

	@Test
	public void withoutAShopTheShopToolsAskToCreateOne() throws Exception {
		logIn();
		FileUtil.saveString(context, "shopweb_id", "");
		View tab = open();
		tab.findViewById(R.id.mall_alliance).performClick();
		assertEquals(null, shadowOf(host).getNextStartedActivity());
		ShadowDialog.getLatestDialog().findViewById(R.id.okbut).performClick(); // "现在创建"
		assertEquals(ManageMallActivity.class.getName(),
				shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}
}
