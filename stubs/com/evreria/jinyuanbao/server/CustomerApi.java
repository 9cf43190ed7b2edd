/*
 * Replacement server (stubs/, the project's own code): customers, fans and their groups.
 * Endpoints are added here with server.on(path, endpoint) / server.onPrefix(prefix, endpoint).
 *
 * Kinds kept per shop: "customers" (id, name, nick_name, mobile, address, zip_code, sex, ctime,
 * custom_header_pic, weixin, integral, balance, star), whose figures come from the shop's "orders"
 * (customer_id, order_id, order_num, total_price, status, ctime, goodslist [{gid, goods_name,
 * goods_price, goods_count, ...}]); "fans" (openid, the fan's id in the app's requests and replies, nickname,
 * headimgurl, remark, sex, province, city, area, ctime, last_login_time, group_id, "0" when in no
 * group); "fangroups"
 * (id, name); "alliance" (requests of other shops to join this one: shopweb_id, the other shop;
 * status "0" while unanswered, allied once answered).
 * Pages: the buyer's orders (htmlCustomerOrders), the shop's alliance (htmlListShopFromAlliance).
 * Server-wide kind "wechat": the public accounts (username, password) a shop may bind.
 */
package com.evreria.jinyuanbao.server;

import static com.evreria.jinyuanbao.server.Endpoint.inShop;
import static com.evreria.jinyuanbao.server.Store.find;
import static com.evreria.jinyuanbao.server.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class CustomerApi {
	private CustomerApi() {
	}

	static void register(ReplacementServer server) {
		server.on("App/AppCustomer/ajaxGetCustomer", inShop(CustomerApi::customerList));
		server.on("Customer/ajaxGetCustomer", inShop(CustomerApi::simpleCustomers));
		server.on("Customer/ajaxGetCustomerInfo", inShop(CustomerApi::customerInfo));
		server.onPrefix("App/AppCustomer/htmlCustomerOrders", inShop(CustomerApi::customerOrdersPage));
		server.on("User/ajaxUserGroupList", inShop(CustomerApi::groupList));
		server.on("User/ajaxUserGroupAdd", inShop(CustomerApi::addGroup));
		server.on("User/ajaxUserList", inShop(CustomerApi::fansList));
		server.on("User/ajaxUserInfo", inShop(CustomerApi::fanInfo));
		server.on("User/ajaxUserBatch", inShop(CustomerApi::fansBatch));
		server.on("Micro/ajaxWeChatAddAuto", inShop(CustomerApi::bindWeChat));
		server.on("ShopAlliance/ajaxCheckRequest", inShop(CustomerApi::allianceRequests));
		server.onPrefix("ShopAlliance/htmlListShopFromAlliance/", CustomerApi::alliancePage);
	}

	// ---- customers ----

	/** page, num, oid: the buyers after the one whose oid is given ("0": from the first), newest first. */
	private static Reply customerList(ApiRequest req, Store.Shop shop) {
		List<JsonObject> customers = newestFirst(req.store.records(shop.id, "customers"));
		int from = 0;
		for (int i = 0; i < customers.size(); i++) {
			if (customers.get(i).get("id").getAsString().equals(req.param("oid"))) {
				from = i + 1;
			}
		}
		JsonArray all = new JsonArray();
		JsonArray star = new JsonArray();
		for (JsonObject c : customers.subList(from, Math.min(customers.size(), from + number(req.param("num"))))) {
			Figures f = new Figures(req.store, shop, c);
			JsonObject row = new JsonObject();
			row.add("id", c.get("id"));
			row.addProperty("star", text(c, "star"));
			row.addProperty("name", text(c, "name"));
			row.addProperty("mobile", text(c, "mobile"));
			row.addProperty("orders", String.valueOf(f.paid));
			row.addProperty("orders_price", money(f.paidPrice));
			row.addProperty("avg", money(f.paid == 0 ? BigDecimal.ZERO
					: f.paidPrice.divide(BigDecimal.valueOf(f.paid), 2, RoundingMode.HALF_UP)));
			row.add("oid", c.get("id"));
			all.add(row);
			if (!text(c, "star").isEmpty() && !text(c, "star").equals("0")) {
				star.add(row);
			}
		}
		JsonObject list = new JsonObject();
		list.add("star", star);
		list.add("all", all);
		JsonObject result = new JsonObject();
		result.add("customerlist", list);
		return Reply.ok(result);
	}

	/** page (from 1), number. */
	private static Reply simpleCustomers(ApiRequest req, Store.Shop shop) {
		JsonArray list = new JsonArray();
		for (JsonObject c : page(newestFirst(req.store.records(shop.id, "customers")), req.param("page"), req.param("number"))) {
			Figures f = new Figures(req.store, shop, c);
			JsonObject row = new JsonObject();
			row.add("id", c.get("id"));
			for (String key : new String[] {"name", "custom_header_pic", "weixin", "integral"}) {
				row.addProperty(key, text(c, key));
			}
			row.addProperty("success_order", String.valueOf(f.done));
			row.addProperty("success_order_price", money(f.donePrice));
			list.add(row);
		}
		JsonObject result = new JsonObject();
		result.add("customerlist", list);
		return Reply.ok(result);
	}

	/** customer_id, num, page: the buyer and a page of their orders, newest first. */
	private static Reply customerInfo(ApiRequest req, Store.Shop shop) {
		JsonObject c = find(req.store.records(shop.id, "customers"), "id", req.param("customer_id"));
		if (c == null) {
			return Reply.fail("客户不存在");
		}
		JsonObject result = new JsonObject();
		result.add("id", c.get("id"));
		for (String key : new String[] {"name", "nick_name", "custom_header_pic", "integral", "balance", "ctime", "mobile",
				"address", "sex", "zip_code"}) {
			result.addProperty(key, text(c, key));
		}
		JsonArray records = new JsonArray();
		for (JsonObject o : page(newestFirst(ordersOf(req.store, shop, c)), req.param("page"), req.param("num"))) {
			JsonObject row = new JsonObject();
			for (String key : new String[] {"order_id", "order_num", "total_price", "ctime"}) {
				row.addProperty(key, text(o, key));
			}
			row.addProperty("statusname", statusName(o));
			row.add("goodslist", o.has("goodslist") ? o.get("goodslist") : new JsonArray());
			records.add(row);
		}
		result.add("order_record", records);
		return Reply.ok(result);
	}

	/** The page a row of the customer list opens: the buyer's orders (eData: customer_id). */
	private static Reply customerOrdersPage(ApiRequest req, Store.Shop shop) {
		JsonObject c = find(req.store.records(shop.id, "customers"), "id", req.param("customer_id"));
		if (c == null) {
			return Reply.html(Reply.page("客户不存在", ""));
		}
		StringBuilder rows = new StringBuilder("<table>");
		for (JsonObject o : newestFirst(ordersOf(req.store, shop, c))) {
			rows.append("<tr><td>").append(Reply.escape(text(o, "order_num"))).append("</td><td>")
					.append(Reply.escape(text(o, "ctime"))).append("</td><td>¥ ").append(Reply.escape(text(o, "total_price")))
					.append("</td><td>").append(Reply.escape(statusName(o))).append("</td></tr>");
		}
		return Reply.html(Reply.page(text(c, "name") + " 的订单", rows.append("</table>").toString()));
	}

	/** A buyer's counted orders: paid ones (not awaiting payment, cancelled or returned), and completed ones. */
	private static final class Figures {
		int paid;
		int done;
		BigDecimal paidPrice = BigDecimal.ZERO;
		BigDecimal donePrice = BigDecimal.ZERO;

		Figures(Store store, Store.Shop shop, JsonObject customer) {
			for (JsonObject o : ordersOf(store, shop, customer)) {
				BigDecimal price = new BigDecimal(text(o, "total_price").isEmpty() ? "0" : text(o, "total_price"));
				String status = text(o, "status");
				if (HomeApi.deal(o)) {
					paid++;
					paidPrice = paidPrice.add(price);
				}
				if (status.equals("4") || status.equals("5")) {
					done++;
					donePrice = donePrice.add(price);
				}
			}
		}
	}

	private static List<JsonObject> ordersOf(Store store, Store.Shop shop, JsonObject customer) {
		List<JsonObject> orders = new ArrayList<>();
		for (JsonObject o : store.records(shop.id, "orders")) {
			if (text(o, "customer_id").equals(customer.get("id").getAsString())) {
				orders.add(o);
			}
		}
		return orders;
	}

	private static String statusName(JsonObject order) {
		return OrderApi.STATUS_NAMES.getOrDefault(text(order, "status"), text(order, "status"));
	}

	// ---- fans ----

	private static Reply groupList(ApiRequest req, Store.Shop shop) {
		JsonArray groups = new JsonArray();
		for (JsonObject g : req.store.records(shop.id, "fangroups")) {
			JsonObject row = g.deepCopy();
			row.add("micro_id", shop.info.get("micro_id"));
			groups.add(row);
		}
		JsonObject result = new JsonObject();
		result.add("group_list", groups);
		return Reply.ok(result);
	}

	/** name: a new group; answers the groups as categorylist. */
	private static Reply addGroup(ApiRequest req, Store.Shop shop) {
		String name = req.param("name").trim();
		if (name.isEmpty()) {
			return Reply.fail("分组名称不能为空");
		}
		List<JsonObject> groups = req.store.records(shop.id, "fangroups");
		for (JsonObject g : groups) {
			if (text(g, "name").equals(name)) {
				return Reply.fail("分组已存在");
			}
		}
		JsonObject group = new JsonObject();
		group.addProperty("id", req.store.newId());
		group.addProperty("name", name);
		groups.add(group);
		JsonArray list = new JsonArray();
		for (int i = 0; i < groups.size(); i++) {
			JsonObject row = groups.get(i).deepCopy();
			row.addProperty("order_number", String.valueOf(i + 1));
			row.addProperty("pic", "");
			list.add(row);
		}
		JsonObject result = new JsonObject();
		result.add("categorylist", list);
		return Reply.ok(result);
	}

	/** group_id ("0": in no group), nowpage (from 1), number. */
	private static Reply fansList(ApiRequest req, Store.Shop shop) {
		List<JsonObject> inGroup = new ArrayList<>();
		for (JsonObject fan : req.store.records(shop.id, "fans")) {
			if (group(fan).equals(req.param("group_id").isEmpty() ? "0" : req.param("group_id"))) {
				inGroup.add(fan);
			}
		}
		JsonArray list = new JsonArray();
		for (JsonObject fan : page(inGroup, req.param("nowpage"), req.param("number"))) {
			JsonObject row = new JsonObject();
			row.add("id", fan.get("openid"));
			for (String key : new String[] {"nickname", "headimgurl", "remark"}) {
				row.addProperty(key, text(fan, key));
			}
			list.add(row);
		}
		JsonObject result = new JsonObject();
		result.add("user_list", list);
		return Reply.ok(result);
	}

	/** user_id */
	private static Reply fanInfo(ApiRequest req, Store.Shop shop) {
		JsonObject fan = find(req.store.records(shop.id, "fans"), "openid", req.param("user_id"));
		if (fan == null) {
			return Reply.fail("用户不存在");
		}
		JsonObject info = new JsonObject();
		info.add("user_id", fan.get("openid"));
		for (String key : new String[] {"nickname", "headimgurl", "sex", "province", "city", "area", "ctime",
				"last_login_time", "remark"}) {
			info.addProperty(key, text(fan, key));
		}
		JsonObject result = new JsonObject();
		result.add("user_info", info);
		return Reply.ok(result);
	}

	/**
	 * categoty_id (the group, "0" for none), user_id (one or more openids, comma separated), remark
	 * (optional): moves the named fans into the group and sets their remark. Answers how many changed.
	 */
	private static Reply fansBatch(ApiRequest req, Store.Shop shop) {
		String groupId = req.param("categoty_id");
		int changed = 0;
		for (String id : req.param("user_id").split(",")) {
			JsonObject fan = find(req.store.records(shop.id, "fans"), "openid", id.trim());
			if (fan != null) {
				if (!groupId.equals("0") && find(req.store.records(shop.id, "fangroups"), "id", groupId) == null) {
					return Reply.fail("分组不存在");
				}
				fan.addProperty("group_id", groupId);
				if (req.params.containsKey("remark")) {
					fan.addProperty("remark", req.param("remark"));
				}
				changed++;
			}
		}
		JsonObject result = new JsonObject();
		result.addProperty("num", String.valueOf(changed));
		return Reply.ok(result);
	}

	private static String group(JsonObject fan) {
		return text(fan, "group_id").isEmpty() ? "0" : text(fan, "group_id");
	}

	// ---- the shop's WeChat public account, the shop alliance ----

	/** username, password of a public account: binds it to the shop under a new micro id. */
	private static Reply bindWeChat(ApiRequest req, Store.Shop shop) {
		for (JsonObject account : req.store.records("", "wechat")) {
			if (text(account, "username").equals(req.param("username"))
					&& text(account, "password").equals(req.param("password"))) {
				String microId = req.store.newId();
				shop.info.addProperty("micro_id", microId);
				JsonObject result = new JsonObject();
				result.addProperty("microid", microId);
				return Reply.ok(result);
			}
		}
		return Reply.fail("公众号帐号或密码错误");
	}

	private static Reply allianceRequests(ApiRequest req, Store.Shop shop) {
		int open = 0;
		for (JsonObject request : req.store.records(shop.id, "alliance")) {
			if (unanswered(request)) {
				open++;
			}
		}
		JsonObject result = new JsonObject();
		result.addProperty("unAcceptNum", String.valueOf(open));
		return Reply.ok(result);
	}

	private static boolean unanswered(JsonObject request) {
		return text(request, "status").equals("0");
	}

	/**
	 * .../company_id/<id>/shopweb_id/<id>/client/android (plain ids): the shops whose requests are
	 * unanswered, then the allied ones (answered requests to this shop or from it), each linking to its home.
	 */
	private static Reply alliancePage(ApiRequest req) {
		Store.Shop shop = req.store.shops.get(req.segment("shopweb_id"));
		if (shop == null) {
			return Reply.html(Reply.page("店铺不存在", ""));
		}
		StringBuilder open = new StringBuilder();
		Set<Store.Shop> allied = new LinkedHashSet<>();
		for (JsonObject request : req.store.records(shop.id, "alliance")) {
			Store.Shop from = req.store.shops.get(text(request, "shopweb_id"));
			if (from != null && unanswered(request)) {
				open.append("<li>").append(MallApi.homeLink(req, from)).append("</li>");
			} else if (from != null) {
				allied.add(from);
			}
		}
		for (Store.Shop other : req.store.shops.values()) {
			JsonObject sent = find(req.store.records(other.id, "alliance"), "shopweb_id", shop.id);
			if (sent != null && !unanswered(sent)) {
				allied.add(other);
			}
		}
		StringBuilder body = new StringBuilder("<h4>待处理的申请</h4><ul>").append(open).append("</ul><h4>已结盟的店铺</h4><ul>");
		for (Store.Shop other : allied) {
			body.append("<li>").append(MallApi.homeLink(req, other)).append("</li>");
		}
		return Reply.html(Reply.page("店铺联盟", body.append("</ul>").toString()));
	}

	// ---- helpers ----

	private static List<JsonObject> newestFirst(List<JsonObject> records) {
		List<JsonObject> copy = new ArrayList<>(records);
		Collections.reverse(copy);
		return copy;
	}

	/** The rows of page (from 1) of the given size (20 when not a number). */
	private static List<JsonObject> page(List<JsonObject> rows, String page, String size) {
		int n = number(size);
		int from = Math.max(0, (page.matches("\\d+") ? Integer.parseInt(page) : 1) - 1) * n;
		return from >= rows.size() ? List.of() : rows.subList(from, Math.min(rows.size(), from + n));
	}

	private static int number(String size) {
		return size.matches("\\d+") && Integer.parseInt(size) > 0 ? Integer.parseInt(size) : 20;
	}

	private static String money(BigDecimal amount) {
		return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
}
