/*
 * Replacement server (stubs/, the project's own code): accounts and the app's own settings. Codes
 * to register, reset a password, change the phone or confirm the payee (there is no SMS: the code
 * is returned and the app compares it), registration with a company and its first shop, login,
 * password reset and change, phone change, creating a shop, payee card and safety protection,
 * real-name verification, feedback, app update (the APK served back), push binding, couriers.
 * Replies as the app's requests read them. Also the page of the user agreement (shopwebview/protocol).
 */
package com.evreria.jinyuanbao.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Base64;

final class AccountApi {
	private static final SecureRandom RANDOM = new SecureRandom();

	private AccountApi() {
	}

	static void register(ReplacementServer server) {
		server.on("Account/Captcha/ajaxSendValid", AccountApi::sendCode);
		server.on("Account/Register/ajaxRegisterCompany", AccountApi::registerCompany);
		server.on("Account/Login/ajaxSubmitLogin", AccountApi::login);
		server.on("Account/Login/ajaxResetPassword", AccountApi::resetPassword);
		server.on("Login/ajaxRegValidForNew", AccountApi::sendCode);
		server.on("Account/Login/ajaxPasswordUpdate", AccountApi::changePassword);
		server.on("Account/Login/ajaxCheckNewMobile", AccountApi::newMobileCode);
		server.on("Account/Login/ajaxSetNewMobile", AccountApi::setNewMobile);
		server.on("payway/ajaxRegValid", AccountApi::payeeCode);
		server.on("payway/bindingGetWay", AccountApi::bindPayee);
		server.on("payway/bindingPID", AccountApi::bindPid);
		server.on("App/Identityauth/ajaxSetIdentity", AccountApi::identity);
		server.on("App/Identityauth/checkIdentityCard", AccountApi::checkIdentity);
		server.on("App/Identityauth/saveIdentityInfo", AccountApi::saveIdentity);
		server.on("Feedback/ajaxAdd", AccountApi::feedback);
		server.on("software/update", AccountApi::update);
		server.onPrefix("software/download/", AccountApi::download);
		server.on("shopwebview/protocol", req -> Reply.html(Reply.page("金元宝服务协议",
				"<p>注册即表示您同意本协议。您应妥善保管帐号和密码，对帐号下的一切行为负责。</p>"
						+ "<p>您在店铺中发布的商品和信息应真实合法，不得侵犯他人权益；违反本协议的，平台可暂停或关闭店铺。</p>"
						+ "<p>平台按隐私政策保护您和买家的个人信息，未经许可不向第三方提供。</p>")));
	}

	/** mobile (+ password) to register; mobile + reset=1 to reset the password. */
	private static Reply sendCode(ApiRequest req) {
		String mobile = req.param("mobile");
		boolean known = req.store.accounts.containsKey(mobile);
		if ("1".equals(req.param("reset")) ? !known : known) {
			return Reply.fail(known ? "该手机号已注册" : "该手机号未注册");
		}
		JsonObject result = new JsonObject();
		result.addProperty("regValid", newCode(req, mobile));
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

	/** The account of the company the request names, null if none. */
	private static Store.Account owner(ApiRequest req) {
		for (Store.Account account : req.store.accounts.values()) {
			if (account.company == req.company()) {
				return account;
			}
		}
		return null;
	}

	private static String newCode(ApiRequest req, String mobile) {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		req.store.codes.put(mobile, code);
		return code;
	}

	/** oldpassword, newpassword of the logged-in account. */
	private static Reply changePassword(ApiRequest req) {
		Store.Account account = owner(req);
		if (account == null) {
			return Reply.fail("请先登录");
		}
		if (!account.password.equals(req.param("oldpassword"))) {
			return Reply.fail("原密码错误");
		}
		if (req.param("newpassword").length() < 6) {
			return Reply.fail("新密码不能小于六位");
		}
		account.password = req.param("newpassword");
		return Reply.ok("", "修改成功");
	}

	/** password, mobile (current), newMobile: a code for the new number. */
	private static Reply newMobileCode(ApiRequest req) {
		Store.Account account = owner(req);
		if (account == null || !account.mobile.equals(req.param("mobile"))) {
			return Reply.fail("请先登录");
		}
		if (!account.password.equals(req.param("password"))) {
			return Reply.fail("密码错误");
		}
		String newMobile = req.param("newMobile");
		if (req.store.accounts.containsKey(newMobile)) {
			return Reply.fail("该手机号已注册");
		}
		JsonObject result = new JsonObject();
		result.addProperty("newMobile", newMobile);
		result.addProperty("modValid", newCode(req, newMobile));
		return Reply.ok(result);
	}

	/** mobile, newMobile, modValid: the account's phone, and so its login name, becomes newMobile. */
	private static Reply setNewMobile(ApiRequest req) {
		Store.Account account = owner(req);
		String newMobile = req.param("newMobile");
		if (account == null || !account.mobile.equals(req.param("mobile"))) {
			return Reply.fail("请先登录");
		}
		if (!req.param("modValid").equals(req.store.codes.get(newMobile))) {
			return Reply.fail("验证码错误");
		}
		req.store.codes.remove(newMobile);
		req.store.accounts.remove(account.mobile);
		account.mobile = newMobile;
		req.store.accounts.put(newMobile, account);
		return Reply.ok("");
	}

	/** mobile, the account's phone: a code to confirm the payee or safety settings. */
	private static Reply payeeCode(ApiRequest req) {
		Store.Account account = owner(req);
		if (account == null || !account.mobile.equals(req.param("mobile"))) {
			return Reply.fail("手机号与账号不符");
		}
		JsonObject result = new JsonObject();
		result.addProperty("reg_valid", newCode(req, account.mobile));
		return Reply.ok(result);
	}

	/**
	 * getway 1: card_name, bank_name, card_num; getway 2: alipaygetway, alipay_name, alipay_mobile.
	 * The chosen way's fields are stored (the form sends the other way's as it last had them).
	 */
	private static Reply bindPayee(ApiRequest req) {
		Store.Shop shop = req.shop();
		if (shop == null) {
			return Reply.fail("店铺不存在");
		}
		boolean alipay = "2".equals(req.param("getway"));
		if (alipay ? req.param("alipaygetway").isEmpty() || req.param("alipay_name").isEmpty()
				: req.param("card_name").isEmpty() || req.param("bank_name").isEmpty()
						|| !req.param("card_num").matches("\\d{16,19}")) {
			return Reply.fail(alipay ? "请填写支付宝账号和收款人姓名" : "请填写开户人、开户银行和正确的银行卡号");
		}
		JsonObject payways = MallApi.payways(shop);
		for (String key : alipay ? new String[] {"alipaygetway", "alipay_name", "alipay_mobile"}
				: new String[] {"card_name", "bank_name", "card_num"}) {
			(alipay ? payways : payways.getAsJsonObject("bank")).addProperty(key, req.param(key));
		}
		shop.info.addProperty("getway", req.param("getway"));
		return Reply.ok("", "收款信息保存成功");
	}

	/** p_name, PID: safety protection, set once. */
	private static Reply bindPid(ApiRequest req) {
		Store.Shop shop = req.shop();
		if (shop == null) {
			return Reply.fail("店铺不存在");
		}
		if (shop.info.has("PID")) {
			return Reply.fail("安全保护已开启，信息不可修改");
		}
		if (req.param("p_name").isEmpty() || req.param("PID").length() != 18) {
			return Reply.fail("请填写真实姓名和18位身份证号");
		}
		shop.info.addProperty("p_name", req.param("p_name"));
		shop.info.addProperty("PID", req.param("PID"));
		return Reply.ok("", "安全保护已开启");
	}

	/** The owner (the company) and the payee's name, whose ID the verification asks for. */
	private static Reply identity(ApiRequest req) {
		Store.Shop shop = req.shop();
		if (shop == null) {
			return Reply.fail("店铺不存在");
		}
		JsonObject payway = new JsonObject();
		payway.add("card_name", MallApi.payways(shop).getAsJsonObject("bank").get("card_name"));
		JsonObject result = new JsonObject();
		result.addProperty("owner_id", shop.company.id);
		result.add("payway", payway);
		return Reply.ok(result);
	}

	/** identity_name, identity_card: msg "" when they can be verified, else what is wrong. */
	private static Reply checkIdentity(ApiRequest req) {
		Store.Shop shop = req.shop();
		if (shop == null) {
			return Reply.fail("店铺不存在");
		}
		String payee = MallApi.payways(shop).getAsJsonObject("bank").get("card_name").getAsString();
		if (payee.isEmpty() || !payee.equals(req.param("identity_name"))) {
			return Reply.ok("", "身份证姓名须与收款人一致");
		}
		return Reply.ok("", req.param("identity_card").matches("\\d{17}[\\dXx]") ? "" : "身份证号码有误");
	}

	/** owner_id, identity_name, identity_card, identity_pic: the verification waits for review. */
	private static Reply saveIdentity(ApiRequest req) {
		Store.Shop shop = req.shop();
		if (shop == null || !shop.company.id.equals(req.param("owner_id"))) {
			return Reply.fail("店铺不存在");
		}
		if (req.param("identity_pic").isEmpty() || !req.param("identity_card").matches("\\d{17}[\\dXx]")) {
			return Reply.fail("请上传身份证照片");
		}
		JsonObject identity = new JsonObject();
		for (String key : new String[] {"identity_name", "identity_card", "identity_pic"}) {
			identity.addProperty(key, req.param(key));
		}
		shop.info.add("identity", identity);
		shop.info.addProperty("verifyStatus", 1);
		return Reply.ok("");
	}

	/** content, contact, picture: kept server-wide with the shop it came from. */
	private static Reply feedback(ApiRequest req) {
		if (req.param("content").trim().isEmpty()) {
			return Reply.fail("反馈内容不能为空");
		}
		JsonObject item = new JsonObject();
		for (String key : new String[] {"content", "contact", "picture", "company_id", "shopweb_id"}) {
			item.addProperty(key, req.param(key));
		}
		req.store.records("", "feedback").add(item);
		return Reply.ok("");
	}

	/**
	 * version (the app's version code): the newest release above it, or "" when there is none.
	 * Releases are server-wide records "versions": version (code), isNotice, tab, title, desc and
	 * apk (the file, base64), which is served at software/download/<version>.apk.
	 */
	private static Reply update(ApiRequest req) {
		JsonObject newest = null;
		int current = Integer.parseInt(req.param("version"));
		for (JsonObject release : req.store.records("", "versions")) {
			int version = release.get("version").getAsInt();
			if (version > current && (newest == null || version > newest.get("version").getAsInt())) {
				newest = release;
			}
		}
		if (newest == null) {
			return Reply.ok("");
		}
		JsonObject result = new JsonObject();
		for (String key : new String[] {"isNotice", "tab", "title", "desc"}) {
			result.add(key, newest.get(key));
		}
		result.addProperty("url", req.baseUrl + "software/download/" + newest.get("version").getAsString() + ".apk");
		return Reply.ok(result);
	}

	private static Reply download(ApiRequest req) {
		String version = req.path.substring("software/download/".length()).replace(".apk", "");
		for (JsonObject release : req.store.records("", "versions")) {
			if (release.get("version").getAsString().equals(version)) {
				return Reply.bytes("application/vnd.android.package-archive",
						Base64.getDecoder().decode(release.get("apk").getAsString()));
			}
		}
		return Reply.fail("没有这个版本");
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
