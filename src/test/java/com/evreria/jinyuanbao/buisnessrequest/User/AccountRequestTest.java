package com.evreria.jinyuanbao.buisnessrequest.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evreria.jinyuanbao.ServerTestBase;

import org.junit.Test;

public class AccountRequestTest extends ServerTestBase {
	private static final String PHONE = "13800138000";

	@Test
	public void wrongPasswordOrUnknownNameFailsWithServerMsg() throws Exception {
		store.newShop(store.newAccount(PHONE, "secret1").company);
		Answer wrong = post(l -> new LoginRequest(context, params("name", PHONE, "password", "secret2"), l, 0));
		assertNull(wrong.success);
		assertEquals("密码错误", wrong.failure.msg);
		Answer unknown = post(l -> new LoginRequest(context, params("name", "13900139000", "password", "secret1"), l, 0));
		assertEquals("用户不存在", unknown.failure.msg);
	}

	@Test
	public void passwordResetNeedsTheCodeSent() throws Exception {
		store.newShop(store.newAccount(PHONE, "secret1").company);
		Answer taken = post(l -> new RegistRequest(context, params("mobile", PHONE, "password", "x"), l, 0));
		assertEquals("该手机号已注册", taken.failure.msg);

		String code = (String) post(l -> new RegistRequest(context, params("mobile", PHONE, "reset", "1"), l, 0)).success;
		Answer badCode = post(l -> new ResetPasswdRequest(context,
				params("mobile", PHONE, "reg_valid", "000000x", "password", "newpass", "password2", "newpass"), l, 0));
		assertEquals("验证码错误", badCode.failure.msg);
		Answer reset = post(l -> new ResetPasswdRequest(context,
				params("mobile", PHONE, "reg_valid", code, "password", "newpass", "password2", "newpass"), l, 0));
		assertNull(reset.failure);
		assertEquals("newpass", store.accounts.get(PHONE).password);
	}
}
