package com.evreria.jinyuanbao.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.ServerTestBase;
import com.evreria.jinyuanbao.server.Store;
import com.evreria.jinyuanbao.shakeactivity.FansMessageActivity;
import com.evreria.jinyuanbao.shakeactivity.ManageMallActivity;
import com.evreria.jinyuanbao.util.FileUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The public-account tab of another version of the app, hosted here in a bare FragmentActivity. */
public class Tag2FragmentTest extends ServerTestBase {
	private FragmentActivity host;

	private View open() {
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Tag2Fragment fragment = new Tag2Fragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return fragment.getView();
	}

	@Test
	public void bindsThePublicAccountAndOpensTheFans() throws Exception {
		Store.Shop shop = logIn();
		JsonObject publicAccount = new JsonObject(); // an account of the WeChat platform the server stands for
		publicAccount.addProperty("username", "shopmp");
		publicAccount.addProperty("password", "mp123");
		store.records("", "wechat").add(publicAccount);
		View tab = open();
		View form = tab.findViewById(R.id.nomicroidview);
		assertEquals(View.VISIBLE, form.getVisibility());

		tab.findViewById(R.id.bindwechat).performClick();
		assertEquals("帐号不能为空", topPop());
		((EditText) tab.findViewById(R.id.account)).setText("shopmp");
		tab.findViewById(R.id.bindwechat).performClick();
		assertEquals("密码不能为空", topPop());

		((EditText) tab.findViewById(R.id.passwd)).setText("wrong");
		tab.findViewById(R.id.bindwechat).performClick();
		waitFor(() -> "公众号帐号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", shop.info.get("micro_id").getAsString());

		((EditText) tab.findViewById(R.id.passwd)).setText("mp123");
		tab.findViewById(R.id.bindwechat).performClick();
		waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, form.getVisibility());
		String microId = shop.info.get("micro_id").getAsString();
		assertNotEquals("", microId);
		assertEquals(microId, FileUtil.loadString(context, "micro_id"));

		tab.findViewById(R.id.fansmanage).performClick();
		assertEquals(FansMessageActivity.class.getName(),
				shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutAShopOffersToCreateOne() throws Exception {
		logIn();
		FileUtil.saveString(context, "shopweb_id", "");
		View tab = open();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.createmallview).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.nomicroidview).getVisibility());
		tab.findViewById(R.id.gocreatemall).performClick();
		assertEquals(ManageMallActivity.class.getName(),
				shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}
}
