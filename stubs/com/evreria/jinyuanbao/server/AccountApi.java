/*
 * Replacement server (stubs/, the project's own code): accounts. Codes to register or reset a
 * password (there is no SMS: the code is returned and the app compares it), registration with a
 * company and its first shop, login, password reset. Replies as buisnessrequest/User/* read them.
 */
package com.evreria.jinyuanbao.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;

final class AccountApi {
	private static final SecureRandom RANDOM = new SecureRandom();

	private AccountApi() {
	}

	static void register(ReplacementServer server) {
		server.on("Account/Captcha/ajaxSendValid", AccountApi::sendCode);
		server.on("Account/Register/ajaxRegisterCompany", AccountApi::registerCompany);
		server.on("Account/Login/ajaxSubmitLogin", AccountApi::login);
		server.on("Account/Login/ajaxResetPassword", AccountApi::resetPassword);
	}

	/** mobile (+ password) to register; mobile + reset=1 to reset the password. */
	private static Reply sendCode(ApiRequest req) {
		String mobile = req.param("mobile");
		boolean known = req.store.accounts.containsKey(mobile);
		if ("1".equals(req.param("reset")) ? !known : known) {
			return Reply.fail(known ? "该手机号已注册" : "该手机号未注册");
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		req.store.codes.put(mobile, code);
		JsonObject result = new JsonObject();
		result.addProperty("regValid", code);
		return Reply.ok(result);
	}

	/** mobile, password, reg_valid: the account, its company and a first shop. */
	private static Reply registerCompany(ApiRequest req) {
		String mobile = req.param("mobile");
		if (req.store.accounts.containsKey(mobile)) {
			return Reply.fail("该手机号已注册");
		}
		Reply wrong = checkCode(req, mobile);
		if (wrong != null) {
			return wrong;
		}
		if (req.param("password").isEmpty()) {
			return Reply.fail("密码不能为空");
		}
		Store.Account account = req.store.newAccount(mobile, req.param("password"));
		req.store.newShop(account.company);
		req.store.codes.remove(mobile);
		return Reply.ok(loginData(account));
	}

	/** name (the mobile number), password */
	private static Reply login(ApiRequest req) {
		Store.Account account = req.store.accounts.get(req.param("name"));
		if (account == null) {
			return Reply.fail("用户不存在");
		}
		if (!account.password.equals(req.param("password"))) {
			return Reply.fail("密码错误");
		}
		return Reply.ok(loginData(account));
	}

	/** mobile, reg_valid, password, password2 */
	private static Reply resetPassword(ApiRequest req) {
		String mobile = req.param("mobile");
		Store.Account account = req.store.accounts.get(mobile);
		if (account == null) {
			return Reply.fail("该手机号未注册");
		}
		Reply wrong = checkCode(req, mobile);
		if (wrong != null) {
			return wrong;
		}
		if (req.param("password").isEmpty()) {
			return Reply.fail("密码不能为空");
		}
		if (!req.param("password").equals(req.param("password2"))) {
			return Reply.fail("两次密码输入不一致");
		}
		account.password = req.param("password");
		req.store.codes.remove(mobile);
		return Reply.ok(loginData(account));
	}

	private static Reply checkCode(ApiRequest req, String mobile) {
		String code = req.store.codes.get(mobile);
		return code != null && code.equals(req.param("reg_valid")) ? null : Reply.fail("验证码错误");
	}

	/** company_id, micro_id, mobile and shopweb_lists, as login, registration and reset return them. */
	static JsonObject loginData(Store.Account account) {
		JsonArray shops = new JsonArray();
		for (Store.Shop shop : account.company.shops) {
			JsonObject item = new JsonObject();
			item.addProperty("shopweb_id", shop.id);
			for (String key : new String[] {"micro_id", "name", "logo_pic", "category"}) {
				item.add(key, shop.info.get(key));
			}
			shops.add(item);
		}
		JsonObject result = new JsonObject();
		result.addProperty("company_id", account.company.id);
		result.addProperty("micro_id", shops.size() == 0 ? "" : shops.get(0).getAsJsonObject().get("micro_id").getAsString());
		result.addProperty("mobile", account.mobile);
		result.add("shopweb_lists", shops);
		return result;
	}
}
