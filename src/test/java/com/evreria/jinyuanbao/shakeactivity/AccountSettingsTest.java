/*
 * Walks the account screens using ScreenTestBase helpers (open, type, click, next, started, toast,
 * topPop) against Store. Each test seeds the 13800000000 / 123456 account, steps through the
 * screen's layouts in order, and triggers a validation message first. It then checks both the
 * Store record and the values kept with FileUtil. Verification codes are read straight from
 * store.codes, keyed by phone number, at the point where each layout asks for them.
 */
package com.evreria.jinyuanbao.shakeactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.im.IMHelper;
import com.evreria.jinyuanbao.server.Store;
import com.evreria.jinyuanbao.util.FileUtil;

import org.junit.Test;

/** The account: recovering the password, changing it and the phone, creating a shop. */
public class AccountSettingsTest extends ScreenTestBase {

	/**
	 * The view is found once, and its visibility is polled. Each layout becomes visible only after
	 * an asynchronous server answer.
	 */
	private static void waitVisible(Activity activity, int id) throws InterruptedException {
		View view = activity.findViewById(id);
		waitFor(() -> view.getVisibility() == View.VISIBLE);
	}

	@Test
	public void recoverThePasswordFromTheLoginScreen() throws Exception {
		// The account is given a shop so the finished reset leads to MainActivity, not to the shop
		// creation screen seen in loginWithoutAShopCreatesOne.
		store.newShop(store.newAccount("13800000000", "123456").company);
		LoginActivity login = open(LoginActivity.class, new Intent(context, LoginActivity.class));
		click(login, R.id.forgetpass);
		RegistActivity regist = next(login, RegistActivity.class);
		type(regist, R.id.input_account_phone, "13800000000");
		click(regist, R.id.input_account_phone_nextbtn);
		waitVisible(regist, R.id.vcode_yanzheng_layout);
		// This is the code the server issued when the next button asked for one for this phone.
		type(regist, R.id.vcode_yanzheng, store.codes.get("13800000000"));
		click(regist, R.id.vcode_yanzheng_commit_btn);
		waitVisible(regist, R.id.password_setting_layout);

		type(regist, R.id.password_setting_input, "newpass1");
		type(regist, R.id.password_setting_input_again, "newpass2");
		// The two entries differ, so the screen refuses with a toast and the Store password is
		// left unchanged.
		click(regist, R.id.password_setting_over_btn);
		assertEquals("两次密码输入不一致哦", toast());
		type(regist, R.id.password_setting_input_again, "newpass1");
		click(regist, R.id.password_setting_over_btn);
		started(regist, MainActivity.class);
		assertEquals("newpass1", store.accounts.get("13800000000").password);
		// The new password is also saved locally under pass_wd, where the next automatic login
		// reads it.
		assertEquals("newpass1", FileUtil.loadString(context, "pass_wd"));
	}

	@Test
	public void recoverThePasswordOnTheForgotPasswordScreen() throws Exception {
		Store.Shop shop = store.newShop(store.newAccount("13800000000", "123456").company);
		ForgotPassWordActivity forgot = open(ForgotPassWordActivity.class, new Intent(context, ForgotPassWordActivity.class));
		// Ten digits is one short of a mobile number, so the screen refuses with a popup before
		// sending anything.
		type(forgot, R.id.forgot_pass_phone_edit, "1380000000");
		click(forgot, R.id.forgot_pass_regist_btn);
		assertEquals("手机号不合法", topPop());

		type(forgot, R.id.forgot_pass_phone_edit, "13800000000");
		click(forgot, R.id.forgot_pass_regist_btn);
		waitVisible(forgot, R.id.forgot_pass_vcode_yanzheng_layout);
		type(forgot, R.id.forgot_pass_vcode_yanzheng_edit, store.codes.get("13800000000"));
		click(forgot, R.id.forgot_pass_vcode_yanzheng_commit_btn);
		type(forgot, R.id.new_password_setting_input, "newpass1");
		type(forgot, R.id.new_password_setting_input_again, "newpass1");
		click(forgot, R.id.new_password_setting_over_btn);
		started(forgot, MainActivity.class);
		assertEquals("newpass1", store.accounts.get("13800000000").password);
		// The saved shopweb_id shows that the recovery flow also signed into the account's shop.
		assertEquals(shop.id, FileUtil.loadString(context, "shopweb_id"));
	}

	@Test
	public void changedPasswordIsUsedByTheNextAutoLogin() throws Exception {
		logIn();
		ResetPasswordActivity reset = open(ResetPasswordActivity.class, new Intent(context, ResetPasswordActivity.class));
		type(reset, R.id.et_old_password_edit, "123456");
		// A three-character password is below the six-character minimum, so it is refused locally.
		type(reset, R.id.et_newpwd, "abc");
		type(reset, R.id.et_renewpwd, "abc");
		click(reset, R.id.btn_submit);
		assertEquals("新密码不能小于六位哦", toast());

		type(reset, R.id.et_newpwd, "abcdef");
		type(reset, R.id.et_renewpwd, "abcdef");
		click(reset, R.id.btn_submit);
		// The screen finishes only after the server accepts the change; the success toast follows.
		waitFor(reset::isFinishing);
		assertEquals("修改成功", toast());
		assertEquals("abcdef", store.accounts.get("13800000000").password);

		LoginActivity login = open(LoginActivity.class, new Intent(context, LoginActivity.class));
		// Just opening LoginActivity leads to MainActivity, which shows that the saved
		// credentials, now holding the new password, log in on their own.
		started(login, MainActivity.class);
	}

	@Test
	public void changeThePhoneNumber() throws Exception {
		logIn();
		// MainActivity is opened first so its side menu label can be checked for the new number
		// afterwards.
		MainActivity main = open(MainActivity.class, new Intent(context, MainActivity.class));
		ResetMobileNumberActivity change = open(ResetMobileNumberActivity.class,
				new Intent(context, ResetMobileNumberActivity.class));
		assertEquals("当前手机号：13800000000", ((TextView) change.findViewById(R.id.tv_mobile_number)).getText().toString());
		type(change, R.id.et_pwd, "123456");
		// A ten-digit new number is refused locally with a toast.
		type(change, R.id.et_new_mobile_number, "1390000000");
		click(change, R.id.btn_next_step);
		assertEquals("请输入正确的手机号哦", toast());

		type(change, R.id.et_new_mobile_number, "13900000000");
		click(change, R.id.btn_next_step);
		waitVisible(change, R.id.vcode_yanzheng_layout);
		type(change, R.id.vcode_yanzheng, store.codes.get("13900000000"));
		click(change, R.id.vcode_yanzheng_commit_btn);
		waitFor(change::isFinishing);
		// The account moves from the old phone key to the new one and keeps its password.
		assertNull(store.accounts.get("13800000000"));
		assertEquals("123456", store.accounts.get("13900000000").password);
		assertEquals("13900000000", FileUtil.loadString(context, "mobile"));
		// Both the mobile and account keys are rewritten, so the next login uses the new number.
		assertEquals("13900000000", FileUtil.loadString(context, "account"));
		TextView label = (TextView) main.findViewById(R.id.slidemenu_login_account);
		waitFor(() -> label.getText().toString().equals("当前账号:13900000000"));
		// the IM signs in again under the new number
		waitFor(() -> "13900000000".equals(FileUtil.loadString(context, "im_userid")));
		assertEquals("13900000000", IMHelper.getInstance().getIMKit().getIMCore().getLoginUserId());
	}

	@Test
	public void loginWithoutAShopCreatesOne() throws Exception {
		// This account has no shop, so logging in diverts to EditUserInfoActivity.
		Store.Company company = store.newAccount("13800000000", "123456").company;
		LoginActivity login = open(LoginActivity.class, new Intent(context, LoginActivity.class));
		type(login, R.id.login_username_edit, "13800000000");
		type(login, R.id.login_password_edit, "123456");
		click(login, R.id.login_btn);
		EditUserInfoActivity create = next(login, EditUserInfoActivity.class);
		// An empty shop name is refused with a popup before any shop is created.
		click(create, R.id.edit_userinfo_over_btn);
		assertEquals("店铺名称不能为空", topPop());

		type(create, R.id.edit_userinfo_mallname_input_et, "三号店");
		click(create, R.id.edit_userinfo_over_btn);
		started(create, MainActivity.class);
		// Exactly one shop is created, holding the typed name, and it becomes the saved
		// shopweb_id.
		assertEquals(1, company.shops.size());
		assertEquals("三号店", company.shops.get(0).info.get("name").getAsString());
		assertEquals(company.shops.get(0).id, FileUtil.loadString(context, "shopweb_id"));
	}
}
