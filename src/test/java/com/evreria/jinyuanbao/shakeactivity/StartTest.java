/*
 * Follows the app from its launcher through the guide, login, shop choice, registration and the
 * main screen, using the ScreenTestBase helpers. Accounts, shops, couriers and SMS codes are
 * seeded in the test store. Preferences read and written through FileUtil steer the route:
 * show_new_guid and last_version are set before the second start, login and registration save
 * shopweb_id, company_id and auto_login, and logout clears them. launch must finish its 2 s idle
 * before the splash's next screen is looked for. The logout test also checks that the push device
 * record goes offline on the server.
 */
package com.evreria.jinyuanbao.shakeactivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.WebViewActivity;
import com.evreria.jinyuanbao.server.Store;
import com.evreria.jinyuanbao.util.AppConfigUtil;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.util.FileUtil;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start: launcher, guide, login, the shop list, registration, the main screen, its drawer and logout. */
public class StartTest extends ScreenTestBase {

	/** The manifest's launcher, as the device starts the app; its jump comes after 2 s. */
	private Activity launch() {
		// The intent comes from the package manager, so the manifest's launcher entry is the one
		// tested.
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		// Advancing the main looper 2 s fires the splash's delayed jump, so callers can then read
		// the started screen.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		return splash;
	}

	private LoginActivity logInWith(String account, String password) {
		LoginActivity login = open(LoginActivity.class, new Intent(context, LoginActivity.class));
		type(login, R.id.login_username_edit, account);
		type(login, R.id.login_password_edit, password);
		click(login, R.id.login_btn);
		return login;
	}

	@Test
	public void firstStartGoesThroughTheGuideToTheLoginScreenAndLoadsTheCouriers() throws Exception {
		JsonObject courier = new JsonObject();
		courier.addProperty("id", "7");
		courier.addProperty("name", "顺丰速运");
		store.records("", "couriers").add(courier);
		// Clearing the cached courier list lets the wait below show that the guide loaded it from
		// the server.
		AppConfigUtil.getInstance().setPsfsList(null);

		Activity splash = launch();
		NewGuidActivity guide = next(splash, NewGuidActivity.class);
		waitFor(() -> AppConfigUtil.getInstance().getPsfsList() != null);
		assertEquals("顺丰速运", AppConfigUtil.getInstance().getPsfsList().get(0).name);

		((ViewPager) guide.findViewById(R.id.colum_contains)).setCurrentItem(2, false);
		shadowOf(getMainLooper()).idle();
		click(guide, R.id.iv_enter);
		started(guide, LoginActivity.class);
		// Leaving the guide must store show_new_guid as true.
		assertTrue(FileUtil.loadBoolean(context, "show_new_guid", false));
	}

	@Test
	public void secondStartWithAutoLoginGoesStraightToTheMainScreen() throws Exception {
		logIn();
		// show_new_guid true and last_version equal to the installed code, after logIn, must send
		// the splash straight to the main screen.
		FileUtil.saveBoolean(context, "show_new_guid", true);
		FileUtil.saveInt(context, "last_version", AppUtil.getAppVersionCode(context));
		started(launch(), MainActivity.class);
	}

	@Test
	public void loginWithOneShopOpensTheMainScreenWithItsFiveTabs() throws Exception {
		// One account with exactly one shop, so login goes directly to the main screen and not to
		// the shop list.
		Store.Shop shop = store.newShop(store.newAccount("13800000000", "123456").company);
		MainActivity main = next(logInWith("13800000000", "123456"), MainActivity.class);
		assertEquals(shop.id, FileUtil.loadString(context, "shopweb_id"));
		assertEquals(shop.company.id, FileUtil.loadString(context, "company_id"));
		assertTrue(FileUtil.loadBoolean(context, "auto_login", false));

		// The pager must hold five pages, and the fifth tab, at index 4, reads 微圈.
		assertEquals(5, ((ViewPager) main.findViewById(R.id.vPager)).getAdapter().getCount());
		LinearLayout tabs = (LinearLayout) main.findViewById(R.id.linearLayout1);
		assertEquals("微圈", ((TextView) tabs.getChildAt(4)).getText().toString());
	}

	@Test
	public void loginWithSeveralShopsPicksOneFromTheList() throws Exception {
		Store.Company company = store.newAccount("13800000000", "123456").company;
		store.newShop(company).info.addProperty("name", "一号店");
		Store.Shop second = store.newShop(company);
		second.info.addProperty("name", "二号店");

		ShopListActivity list = next(logInWith("13800000000", "123456"), ShopListActivity.class);
		ListView shops = (ListView) list.findViewById(R.id.list);
		assertEquals(2, shops.getCount());
		// The row for position 1 is built from the adapter so its name can be checked and the same
		// view passed to performItemClick.
		View row = shops.getAdapter().getView(1, null, shops);
		assertEquals("二号店", ((TextView) row.findViewById(R.id.name)).getText().toString());
		shops.performItemClick(row, 1, 1);
		started(list, MainActivity.class);
		// The id of the second shop, the one chosen, is the one saved.
		assertEquals(second.id, FileUtil.loadString(context, "shopweb_id"));
	}

	@Test
	public void emptyAccountIsToldAndNothingIsSent() throws Exception {
		store.newShop(store.newAccount("13800000000", "123456").company);
		LoginActivity login = logInWith("", "123456");
		// An empty account is answered with a toast and no dialog.
		assertEquals("请填写帐号", toast());
		assertNull(ShadowDialog.getLatestDialog());
		// After 300 ms and an idle, a single toast and no started screen show that no login went
		// out.
		Thread.sleep(300);
		shadowOf(getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void registerFromTheLoginScreen() throws Exception {
		LoginActivity login = open(LoginActivity.class, new Intent(context, LoginActivity.class));
		click(login, R.id.create);
		RegistActivity regist = next(login, RegistActivity.class);
		// The ten-digit 2380013800 is refused; the eleven-digit 13800138000 below moves on to the
		// code step.
		type(regist, R.id.regist_phone, "2380013800");
		type(regist, R.id.regist_password, "secret1");
		click(regist, R.id.phone_edit_regist_btn);
		assertEquals("请输入有效的手机号码", toast());

		type(regist, R.id.regist_phone, "13800138000");
		click(regist, R.id.phone_edit_regist_btn);
		View codeStep = regist.findViewById(R.id.vcode_yanzheng_layout);
		waitFor(() -> codeStep.getVisibility() == View.VISIBLE);
		// The code is read from the store's codes map under the phone number.
		type(regist, R.id.vcode_yanzheng, store.codes.get("13800138000"));
		click(regist, R.id.vcode_yanzheng_commit_btn);
		Intent main = started(regist, MainActivity.class);
		// A new registration must open the main screen with JUMP_INDEX 1; the default 0 would mean
		// the extra was missing.
		assertEquals(1, main.getIntExtra(MainActivity.JUMP_INDEX, 0));

		Store.Account account = store.accounts.get("13800138000");
		assertEquals("secret1", account.password);
		assertEquals(account.company.id, FileUtil.loadString(context, "company_id"));
		// Registration creates the account with a company and a first shop, and both ids are saved
		// as a login saves them.
		assertEquals(account.company.shops.get(0).id, FileUtil.loadString(context, "shopweb_id"));
	}

	@Test
	public void theAgreementLinksOfRegistrationAndAboutOpenTheServiceAgreement() throws Exception {
		LoginActivity login = open(LoginActivity.class, new Intent(context, LoginActivity.class));
		click(login, R.id.create);
		RegistActivity regist = next(login, RegistActivity.class);
		click(regist, R.id.jinyuanbao_service_agreement_text);
		String url = started(regist, WebViewActivity.class).getStringExtra("url");
		// fetch loads the linked page, which must be the service agreement; the about screen must
		// link the same url.
		assertTrue(fetch(url).contains("<title>金元宝服务协议</title>"));
		AboutUsActivity about = open(AboutUsActivity.class, new Intent(context, AboutUsActivity.class));
		click(about, R.id.server_agreement);
		assertEquals(url, started(about, WebViewActivity.class).getStringExtra("url"));
	}

	@Test
	public void theDrawerOpensTheAccountFeedbackHelpAndAboutScreens() throws Exception {
		logIn();
		MainActivity main = open(MainActivity.class, new Intent(context, MainActivity.class));
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		// The drawer is reopened without animation before every item click below.
		drawer.openDrawer(GravityCompat.START, false);
		click(main, R.id.tv_account_manager);
		AccountManagerActivity manager = next(main, AccountManagerActivity.class);
		// The account screen shows the phone number the logged-in account has.
		assertEquals("13800000000", ((TextView) manager.findViewById(R.id.account_manager_account)).getText().toString());
		click(manager, R.id.account_manager_mobile_layout);
		started(manager, ResetMobileNumberActivity.class);
		click(manager, R.id.account_manager_password_layout);
		started(manager, ResetPasswordActivity.class);

		drawer.openDrawer(GravityCompat.START, false);
		click(main, R.id.feedback);
		started(main, QAActivity.class);
		drawer.openDrawer(GravityCompat.START, false);
		click(main, R.id.commonqa);
		assertEquals("常见问题", started(main, WebViewActivity.class).getStringExtra("title"));
		drawer.openDrawer(GravityCompat.START, false);
		click(main, R.id.contactus_layout);
		started(main, AboutUsActivity.class);
	}

	@Test
	public void logoutGoesToTheLoginScreenWithoutAutoLogin() throws Exception {
		Store.Shop shop = logIn();
		FileUtil.saveString(context, "bind_client_id", "cid-1");
		JsonObject device = new JsonObject();
		device.addProperty("client_id", "cid-1");
		device.addProperty("online", true);
		// A push record with the same client id, marked online, lets the test see logout turn it
		// offline on the server.
		store.records(shop.id, "push").add(device);

		MainActivity main = open(MainActivity.class, new Intent(context, MainActivity.class));
		((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
		click(main, R.id.logout);
		ShadowDialog.getLatestDialog().findViewById(R.id.okbut).performClick();
		// Confirming logout must start the login screen and finish the main one.
		Intent loginIntent = started(main, LoginActivity.class);
		assertTrue(main.isFinishing());
		assertFalse(FileUtil.loadBoolean(context, "auto_login", true));
		// company_id is reset to the empty string.
		assertEquals("", FileUtil.loadString(context, "company_id"));
		waitFor(() -> !device.get("online").getAsBoolean());

		LoginActivity login = open(LoginActivity.class, loginIntent);
		// The login screen still shows the last account number.
		assertEquals("13800000000", ((TextView) login.findViewById(R.id.login_username_edit)).getText().toString());
		// After 300 ms and an idle, no screen has been started, so login stays manual after
		// logout.
		Thread.sleep(300);
		shadowOf(getMainLooper()).idle();
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
