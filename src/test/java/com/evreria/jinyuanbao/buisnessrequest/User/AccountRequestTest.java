/*
 * Runs the account requests against the test server: RegistRequest sends a code,
 * RegistValidRequest confirms it, and LoginRequest and ResetPasswdRequest then act on that
 * account. post returns an Answer carrying either the success value or the failure with its server
 * msg, and store shows what the server saved, so each test checks both the answer and the stored
 * account.
 */
package com.evreria.jinyuanbao.buisnessrequest.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evreria.jinyuanbao.ServerTestBase;
import com.evreria.jinyuanbao.model.LoginShopInfo;
import com.evreria.jinyuanbao.server.Store;
import com.evreria.jinyuanbao.util.FileUtil;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;

public class AccountRequestTest extends ServerTestBase {
	private static final String PHONE = "13800138000";

	/**
	 * Registration takes two calls in this order: the first returns the verification code as its
	 * success value, and the second must send it back as reg_valid with the same mobile and
	 * password.
	 */
	private void register(String password) throws Exception {
		String code = (String) post(l -> new RegistRequest(context, params("mobile", PHONE, "password", password), l, 0)).success;
		post(l -> new RegistValidRequest(context, params("mobile", PHONE, "password", password, "reg_valid", code), l, 0));
	}

	@Test
	public void registerThenLogIn() throws Exception {
		register("secret1");
		Store.Account account = store.accounts.get(PHONE);
		assertEquals(1, account.company.shops.size());
		assertEquals(account.company.id, FileUtil.loadString(context, "company_id"));

		// Blanking the saved company_id first shows that the login itself stores it again, not
		// just the registration.
		FileUtil.saveString(context, "company_id", "");
		Answer login = post(l -> new LoginRequest(context, params("name", PHONE, "password", "secret1"), l, 0));
		JSONObject result = new JSONObject((String) login.success).getJSONObject("result");
		assertEquals(PHONE, result.getString("mobile"));
		ArrayList<LoginShopInfo> shops = LoginRequest.parseLoginShopList(result.getString("shopweb_lists"));
		assertEquals(account.company.shops.get(0).id, shops.get(0).shopweb_id);
		assertEquals(account.company.id, FileUtil.loadString(context, "company_id"));
	}

	@Test
	public void wrongPasswordOrUnknownNameFailsWithServerMsg() throws Exception {
		register("secret1");
		Answer wrong = post(l -> new LoginRequest(context, params("name", PHONE, "password", "secret2"), l, 0));
		assertNull(wrong.success);
		assertEquals("密码错误", wrong.failure.msg);
		Answer unknown = post(l -> new LoginRequest(context, params("name", "13900139000", "password", "secret1"), l, 0));
		assertEquals("用户不存在", unknown.failure.msg);
	}

	@Test
	public void passwordResetNeedsTheCodeSent() throws Exception {
		register("secret1");
		Answer taken = post(l -> new RegistRequest(context, params("mobile", PHONE, "password", "x"), l, 0));
		assertEquals("该手机号已注册", taken.failure.msg);

		// With reset set, RegistRequest sends a code for a number already registered instead of
		// refusing it as taken.
		String code = (String) post(l -> new RegistRequest(context, params("mobile", PHONE, "reset", "1"), l, 0)).success;
		// A code other than the one sent is refused with 验证码错误; only the code returned above lets
		// the reset through.
		Answer badCode = post(l -> new ResetPasswdRequest(context,
				params("mobile", PHONE, "reg_valid", "000000x", "password", "newpass", "password2", "newpass"), l, 0));
		assertEquals("验证码错误", badCode.failure.msg);
		Answer reset = post(l -> new ResetPasswdRequest(context,
				params("mobile", PHONE, "reg_valid", code, "password", "newpass", "password2", "newpass"), l, 0));
		assertNull(reset.failure);
		assertEquals("newpass", store.accounts.get(PHONE).password);
	}
}
