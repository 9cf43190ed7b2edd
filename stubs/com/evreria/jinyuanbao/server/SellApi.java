/*
 * Replacement server (stubs/, the project's own code): promotions, income and WeChat collections.
 * Kept per shop under the app's field names:
 *   promotions   SellItem's: id, type ("1" voucher, "2" discount; in the first-order offer "0" a
 *                reduction, "1" a discount), activityType ("1" only in the shop's single first-order
 *                offer), name, value (a discount ×10: "85" is 8.5折), limit_value, number (left),
 *                total_number, start_time, end_time ("yyyy-MM-dd HH:mm:ss"); each has a page, its url.
 *   income       MyShouRu's customer rows: id, name, total_price, ctime, status ("0" confirmed,
 *                "1" paid, "2" being confirmed, "3" on credit)
 *   withdrawals  MyShouRu.TiXian's: id, ctime, utime, status, status_name, proxy_money, remark and
 *                the payout account it went to
 *   collections  WeChat collection requests: id, price, ctime, status ("0" open, "1" paid); the
 *                buyer pays on its page, which adds the money to the income
 * The payout account is in the shop's settings as AccountApi keeps it: paywaylist.bank {bank_name,
 * card_name, card_num}, paywaylist's alipaygetway, alipay_name, alipay_mobile; getway, p_name, PID.
 * Pages: each promotion's (MarketApp/htmlPromotion), a collection's (orders/htmlAnyPay), and with
 * eData the shop's promotions (App/AppMarket/htmlActivityList), their rules (htmlIknow) and its
 * income and withdrawals (AppIncomeview/index).
 */
package com.evreria.jinyuanbao.server;

import static com.evreria.jinyuanbao.server.Endpoint.inShop;
import static com.evreria.jinyuanbao.server.Reply.escape;
import static com.evreria.jinyuanbao.server.Store.find;
import static com.evreria.jinyuanbao.server.Store.now;
import static com.evreria.jinyuanbao.server.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class SellApi {
	private static final String PROMOTION_PAGE = "MarketApp/htmlPromotion/";
	private static final String PAY_PAGE = "orders/htmlAnyPay/";
	/** The reply's groups and the app's status codes, by status() + 1. */
	private static final String[] GROUPS = {"on", "notStart", "over"};
	private static final String[] APP_STATUS = {"0", "1", "-1"};
	/** The states as the app's promotion rows name them, by status() + 1. */
	private static final String[] STATE_NAMES = {"活动正在进行", "活动尚未开始", "活动已经结束"};

	private SellApi() {
	}

	static void register(ReplacementServer server) {
		server.on("MarketApp/ajaxgetpreferntiallist", inShop(SellApi::list));
		server.on("Voucher/ajaxAddVoucher", inShop((req, shop) -> save(req, shop, "1", null)));
		server.on("Discount/ajaxAddDiscount", inShop((req, shop) -> save(req, shop, "2", null)));
		server.on("Voucher/ajaxUpdateVoucher", inShop((req, shop) -> withPromotion(req, shop, "voucherId",
				item -> save(req, shop, "1", item))));
		server.on("Discount/ajaxUpdateDiscount", inShop((req, shop) -> withPromotion(req, shop, "discountId",
				item -> save(req, shop, "2", item))));
		server.on("FirstOrder/ajaxUpdateActivity", inShop(SellApi::saveFirstOrder));
		server.on("Voucher/ajaxVoucherInfo", inShop((req, shop) -> withPromotion(req, shop, "voucherId", SellApi::one)));
		server.on("Discount/ajaxDiscountInfo", inShop((req, shop) -> withPromotion(req, shop, "discountId", SellApi::one)));
		server.on("FirstOrder/ajaxActivityInfo", inShop((req, shop) -> withPromotion(req, shop, "activityId", SellApi::one)));
		server.on("Voucher/ajaxDelVoucher", inShop((req, shop) -> withPromotion(req, shop, "voucherId", item -> {
			req.store.records(shop.id, "promotions").remove(item);
			return Reply.ok("", "删除成功");
		})));
		server.on("Discount/ajaxDelDiscount", inShop((req, shop) -> withPromotion(req, shop, "discountId", item -> {
			req.store.records(shop.id, "promotions").remove(item);
			return Reply.ok("", "删除成功");
		})));
		server.onPrefix(PROMOTION_PAGE, SellApi::promotionPage);
		server.onPrefix("App/AppMarket/htmlActivityList/", SellApi::promotionListPage);
		server.onPrefix("App/AppMarket/htmlIknow/", req -> Reply.html(Reply.page("活动规则",
				"<p>代金券：订单满使用条件的金额时，减去券面金额。</p><p>折扣券：订单按折扣价付款。</p>"
						+ "<p>首单优惠：每个店铺一个，买家在本店首次下单时立减或打折。</p>"
						+ "<p>活动只在开始与结束时间之间有效；券发完即止。</p>")));

		server.on("Shopweb/ajaxShopIncom", inShop(SellApi::income));
		server.onPrefix("AppIncomeview/index/", SellApi::incomePage);
		server.on("Shopweb/ajaxGetTixianInfo", inShop((req, shop) -> {
			JsonObject withdrawal = find(req.store.records(shop.id, "withdrawals"), "id", req.param("tixian_id"));
			if (withdrawal == null) {
				return Reply.fail("提现记录不存在");
			}
			JsonObject result = new JsonObject();
			result.add("tixian", withdrawal);
			return Reply.ok(result);
		}));

		server.on("orders/ajaxAnyPay", inShop(SellApi::collect));
		server.onPrefix(PAY_PAGE, SellApi::payPage);
	}

	private interface ItemReply {
		Reply to(JsonObject item) throws Exception;
	}

	// ---------------------------------------------------------------- promotions

	/** num, page: running, not yet started, then ended; newest first in each group. */
	private static Reply list(ApiRequest req, Store.Shop shop) {
		List<JsonObject> rows = grouped(req.store.records(shop.id, "promotions"));
		int num = Math.max((int) number(req.param("num"), 20), 1);
		int from = Math.max((int) number(req.param("page"), 1) - 1, 0) * num;
		JsonObject result = new JsonObject();
		for (String group : GROUPS) {
			result.add(group, new JsonArray());
		}
		for (int i = from; i < Math.min(from + num, rows.size()); i++) {
			JsonObject row = rows.get(i).deepCopy();
			row.addProperty("status", APP_STATUS[status(row) + 1]);
			row.addProperty("url", url(req, shop, row));
			result.getAsJsonArray(GROUPS[status(row) + 1]).add(row);
		}
		return Reply.ok(result);
	}

	/** Running, not yet started, then ended; newest first in each group. */
	private static List<JsonObject> grouped(List<JsonObject> promotions) {
		List<JsonObject> rows = new ArrayList<>();
		for (int group = -1; group <= 1; group++) {
			for (int i = promotions.size() - 1; i >= 0; i--) {
				if (status(promotions.get(i)) == group) {
					rows.add(promotions.get(i));
				}
			}
		}
		return rows;
	}

	/** The promotion's page. */
	private static String url(ApiRequest req, Store.Shop shop, JsonObject item) {
		return req.baseUrl + PROMOTION_PAGE + "shopweb_id/" + shop.id + "/id/" + text(item, "id");
	}

	/** -1 running, 0 not started, 1 ended (the index in GROUPS, less one). */
	private static int status(JsonObject item) {
		String now = now();
		return now.compareTo(text(item, "start_time")) < 0 ? 0 : now.compareTo(text(item, "end_time")) > 0 ? 1 : -1;
	}

	/** A voucher ("1") or discount ("2"), new (item null) or changed: what the form sends, checked. */
	private static Reply save(ApiRequest req, Store.Shop shop, String type, JsonObject item) {
		String failure = checkCommon(req);
		double value = number(req.param("value"), Double.NaN);
		double limit = req.params.containsKey("limit_value") ? number(req.param("limit_value"), Double.NaN)
				: number(item == null ? "" : text(item, "limit_value"), 0);
		if (failure == null && type.equals("1") && !(value > 0 && limit >= 0)) {
			failure = "请输入正确的优惠金额和使用条件";
		} else if (failure == null && type.equals("2") && !(value > 0 && value < 10)) {
			failure = "折扣须大于0且小于10";
		}
		int count = (int) number(req.param("number"), -1);
		if (failure == null && !(count > 0 || item != null && count == 0)) {
			failure = "请输入正确的数量";
		}
		if (failure != null) {
			return Reply.fail(failure);
		}
		if (item == null) {
			item = new JsonObject();
			item.addProperty("id", req.store.newId());
			item.addProperty("type", type);
			req.store.records(shop.id, "promotions").add(item);
		}
		int used = item.has("total_number") ? (int) (number(text(item, "total_number"), 0) - number(text(item, "number"), 0)) : 0;
		item.addProperty("name", req.param("name"));
		item.addProperty("value", type.equals("2") ? plain(value * 10) : plain(value));
		item.addProperty("limit_value", type.equals("1") ? plain(limit) : "");
		item.addProperty("number", String.valueOf(count));
		item.addProperty("total_number", String.valueOf(used + count));
		item.addProperty("start_time", req.param("start_time") + ":00");
		item.addProperty("end_time", req.param("end_time") + ":00");
		return Reply.ok("", "保存成功");
	}

	/** The shop's one first-order offer, made or replaced: type "1" a discount, "0" a reduction in yuan. */
	private static Reply saveFirstOrder(ApiRequest req, Store.Shop shop) {
		String failure = checkCommon(req);
		String type = req.param("type");
		double value = number(req.param("value"), Double.NaN);
		if (failure == null && !(type.equals("0") && value > 0 || type.equals("1") && value > 0 && value < 10)) {
			failure = type.equals("1") ? "折扣须大于0且小于10" : "请输入正确的减免金额";
		}
		if (failure != null) {
			return Reply.fail(failure);
		}
		JsonObject item = null;
		for (JsonObject promotion : req.store.records(shop.id, "promotions")) {
			item = text(promotion, "activityType").equals("1") ? promotion : item;
		}
		if (item == null) {
			item = new JsonObject();
			item.addProperty("id", req.store.newId());
			item.addProperty("activityType", "1");
			req.store.records(shop.id, "promotions").add(item);
		}
		item.addProperty("type", type);
		item.addProperty("name", req.param("name"));
		item.addProperty("value", type.equals("1") ? plain(value * 10) : plain(value));
		item.addProperty("start_time", req.param("start_time") + ":00");
		item.addProperty("end_time", req.param("end_time") + ":00");
		return Reply.ok("", "保存成功");
	}

	/** Name and times ("yyyy-MM-dd HH:mm", the end after the start), or what is wrong. */
	private static String checkCommon(ApiRequest req) {
		if (req.param("name").trim().isEmpty()) {
			return "请输入名称";
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		format.setLenient(false);
		try {
			if (!format.parse(req.param("start_time")).before(format.parse(req.param("end_time")))) {
				return "结束时间须晚于开始时间";
			}
		} catch (ParseException e) {
			return "请输入正确的开始和结束时间";
		}
		return null;
	}

	/** The shop's promotion named by the parameter, or the failure the app shows. */
	private static Reply withPromotion(ApiRequest req, Store.Shop shop, String idParam, ItemReply reply) throws Exception {
		JsonObject item = find(req.store.records(shop.id, "promotions"), "id", req.param(idParam));
		return item == null ? Reply.fail("活动不存在") : reply.to(item);
	}

	private static Reply one(JsonObject item) {
		JsonArray list = new JsonArray();
		list.add(item);
		JsonObject result = new JsonObject();
		result.add("list", list);
		return Reply.ok(result);
	}

	/** .../shopweb_id/<shop>/id/<id>[/f/<n>]: the promotion as a buyer sees it. */
	private static Reply promotionPage(ApiRequest req) {
		Store.Shop shop = req.store.shops.get(req.segment("shopweb_id"));
		for (JsonObject item : shop == null ? List.<JsonObject>of() : req.store.records(shop.id, "promotions")) {
			if (text(item, "id").equals(req.segment("id"))) {
				HomeApi.visit(req, shop.id);
				return Reply.html(Reply.page(text(shop.info, "name") + "：" + text(item, "name"), "<p>" + offer(item) + "</p><p>"
						+ text(item, "start_time") + " 至 " + text(item, "end_time") + "</p>"));
			}
		}
		return Reply.html(Reply.page("活动不存在", ""));
	}

	/** What the promotion offers, as its page and the list page say it. */
	private static String offer(JsonObject item) {
		return text(item, "activityType").equals("1")
				? (text(item, "type").equals("1") ? "首次下单打" + plain(number(text(item, "value"), 0) / 10) + "折"
						: "首次下单立减" + text(item, "value") + "元")
				: text(item, "type").equals("2") ? plain(number(text(item, "value"), 0) / 10) + "折优惠券（剩余" + text(item, "number") + "张）"
						: "满" + text(item, "limit_value") + "元减" + text(item, "value") + "元（剩余" + text(item, "number") + "张）";
	}

	/** The shop's promotions (eData), in the order of the app's list, each linking to its page on the second level. */
	private static Reply promotionListPage(ApiRequest req) {
		Store.Shop shop = req.shop();
		if (shop == null) {
			return Reply.html(Reply.page("店铺不存在", ""));
		}
		StringBuilder rows = new StringBuilder();
		for (JsonObject item : grouped(req.store.records(shop.id, "promotions"))) {
			rows.append("<li><a href=\"").append(url(req, shop, item)).append("/slideleft/\">").append(escape(text(item, "name")))
					.append("</a>：").append(escape(offer(item))).append("；").append(escape(text(item, "start_time")))
					.append(" 至 ").append(escape(text(item, "end_time"))).append("；").append(STATE_NAMES[status(item) + 1])
					.append("</li>");
		}
		return Reply.html(Reply.page("优惠活动", rows.length() == 0 ? "<p>暂无优惠活动</p>" : "<ul>" + rows + "</ul>"));
	}

	// ---------------------------------------------------------------- income

	/** num, page: the sums, the payout account, and the income and withdrawals, newest first. */
	private static Reply income(ApiRequest req, Store.Shop shop) {
		JsonObject pay = MallApi.payways(shop);
		JsonObject bank = pay.getAsJsonObject("bank");
		JsonObject order = sums(req.store, shop);
		for (Store.Account account : req.store.accounts.values()) {
			if (account.company == shop.company) {
				order.addProperty("mobile", account.mobile);
			}
		}
		order.addProperty("getway", text(shop.info, "getway").isEmpty() ? "1" : text(shop.info, "getway"));
		for (String key : new String[] {"p_name", "PID"}) {
			order.addProperty(key, text(shop.info, key));
		}
		for (String key : new String[] {"bank_name", "card_name", "card_num"}) {
			order.addProperty(key, text(bank, key));
		}
		for (String key : new String[] {"alipaygetway", "alipay_name", "alipay_mobile"}) {
			order.addProperty(key, text(pay, key));
		}
		order.addProperty("isbinding", HomeApi.payoutBound(shop) ? "1" : "0");
		JsonObject result = new JsonObject();
		result.addProperty("count", String.valueOf(req.store.records(shop.id, "income").size()));
		result.add("order", order);
		result.add("customer", page(req, req.store.records(shop.id, "income")));
		result.add("tixian", page(req, req.store.records(shop.id, "withdrawals")));
		return Reply.ok(result);
	}

	/** shop_total_money (all income), wait_tixian (still being confirmed) and not_tixian (neither that nor withdrawn). */
	private static JsonObject sums(Store store, Store.Shop shop) {
		double total = 0;
		double waiting = 0;
		double withdrawn = 0;
		for (JsonObject income : store.records(shop.id, "income")) {
			total += number(text(income, "total_price"), 0);
			waiting += text(income, "status").equals("0") ? 0 : number(text(income, "total_price"), 0);
		}
		for (JsonObject withdrawal : store.records(shop.id, "withdrawals")) {
			withdrawn += number(text(withdrawal, "proxy_money"), 0);
		}
		JsonObject sums = new JsonObject();
		sums.addProperty("shop_total_money", money(total));
		sums.addProperty("wait_tixian", money(waiting));
		sums.addProperty("not_tixian", money(total - waiting - withdrawn));
		return sums;
	}

	/** The income sums (eData), the withdrawals, newest first, and a link to the payout card's page. */
	private static Reply incomePage(ApiRequest req) {
		Store.Shop shop = req.shop();
		if (shop == null) {
			return Reply.html(Reply.page("店铺不存在", ""));
		}
		JsonObject sums = sums(req.store, shop);
		StringBuilder body = new StringBuilder("<p>总收入：¥").append(text(sums, "shop_total_money")).append("</p><p>待完成订单金额：¥")
				.append(text(sums, "wait_tixian")).append("</p><p>未提现金额：¥").append(text(sums, "not_tixian"))
				.append("</p><p><a href=\"").append(req.baseUrl).append("AppIncomeview/htmlCardInfo/eData/")
				.append(req.segment("eData")).append("/slideleft/\">收款银行卡</a></p><h4>提现记录</h4>");
		List<JsonObject> withdrawals = req.store.records(shop.id, "withdrawals");
		StringBuilder rows = new StringBuilder();
		for (int i = withdrawals.size() - 1; i >= 0; i--) {
			rows.append("<tr><td>").append(escape(text(withdrawals.get(i), "status_name"))).append("</td><td>¥ ")
					.append(escape(text(withdrawals.get(i), "proxy_money"))).append("</td><td>")
					.append(escape(text(withdrawals.get(i), "ctime"))).append("</td></tr>");
		}
		return Reply.html(Reply.page("收入提现", body.append(rows.length() == 0 ? "<p>暂无提现记录</p>" : "<table>" + rows + "</table>").toString()));
	}

	/** One page (num, page) of the records, newest first. */
	private static JsonArray page(ApiRequest req, List<JsonObject> records) {
		int num = Math.max((int) number(req.param("num"), 20), 1);
		int from = Math.max((int) number(req.param("page"), 1) - 1, 0) * num;
		JsonArray rows = new JsonArray();
		for (int i = records.size() - 1 - from; i >= 0 && i > records.size() - 1 - from - num; i--) {
			rows.add(records.get(i));
		}
		return rows;
	}

	// ---------------------------------------------------------------- WeChat collections

	/** price (yuan, up to 2 decimals): a collection request and what the seller sends the buyer. */
	private static Reply collect(ApiRequest req, Store.Shop shop) {
		double price = number(req.param("price"), Double.NaN);
		if (!req.param("price").matches("\\d+(\\.\\d{1,2})?") || !(price > 0)) {
			return Reply.fail("请输入正确的收款金额");
		}
		JsonObject collection = new JsonObject();
		collection.addProperty("id", req.store.newId());
		collection.addProperty("price", money(price));
		collection.addProperty("ctime", now());
		collection.addProperty("status", "0");
		req.store.records(shop.id, "collections").add(collection);
		JsonObject info = new JsonObject();
		info.addProperty("company_id", shop.company.id);
		info.addProperty("name", text(shop.info, "name"));
		info.addProperty("logo_pic", text(shop.info, "logo_pic"));
		info.addProperty("url", req.baseUrl + PAY_PAGE + "shopweb_id/" + shop.id + "/id/" + text(collection, "id"));
		info.addProperty("content", text(shop.info, "name") + "向您发起收款：￥" + money(price) + "，点击链接付款");
		JsonObject result = new JsonObject();
		result.add("info", info);
		return Reply.ok(result);
	}

	/** .../shopweb_id/<shop>/id/<id>: the amount and a button; paying (pay=1) adds it to the income. */
	private static Reply payPage(ApiRequest req) {
		Store.Shop shop = req.store.shops.get(req.segment("shopweb_id"));
		for (JsonObject collection : shop == null ? List.<JsonObject>of() : req.store.records(shop.id, "collections")) {
			if (!text(collection, "id").equals(req.segment("id"))) {
				continue;
			}
			String title = text(shop.info, "name") + " 收款 ￥" + text(collection, "price");
			if (text(collection, "status").equals("1")) {
				return Reply.html(Reply.page(title, "<p>已付款</p>"));
			}
			if (!req.param("pay").equals("1")) {
				return Reply.html(Reply.page(title, "<form method=\"post\"><input type=\"hidden\" name=\"pay\" value=\"1\">"
						+ "<button type=\"submit\">微信支付</button></form>"));
			}
			collection.addProperty("status", "1");
			JsonObject income = new JsonObject();
			income.addProperty("id", req.store.newId());
			income.addProperty("name", "微信收款");
			income.addProperty("total_price", text(collection, "price"));
			income.addProperty("ctime", now());
			income.addProperty("status", "0");
			req.store.records(shop.id, "income").add(income);
			return Reply.html(Reply.page(title, "<p>付款成功</p>"));
		}
		return Reply.html(Reply.page("收款不存在", ""));
	}

	// ---------------------------------------------------------------- helpers

	private static double number(String text, double otherwise) {
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/** A number without a trailing ".0" ("85", "8.5"). */
	private static String plain(double value) {
		String text = String.format(Locale.ROOT, "%.2f", value).replaceAll("\\.?0+$", "");
		return text.isEmpty() ? "0" : text;
	}

	private static String money(double yuan) {
		return String.format(Locale.ROOT, "%.2f", yuan);
	}
}
