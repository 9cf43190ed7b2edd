/*
 * Replacement server (stubs/, the project's own code): orders, couriers and shipping.
 * Orders are records(shopId, "orders"), one JsonObject each under the app's field names: order_id,
 * order_num, customer_id, name, mobile, address, zip, status, guarantee, pay_type, backstatus,
 * paywayname, ctime, paytime, sendtime, utime, kuaidi_mark, kuaidi_num, logisticsname,
 * logisticsnumber, wchat_num, describle, wlcity_id, total_price, amount and goodslist
 * [{gid, goods_name, goods_price, goods_count, picture_address, nature}]. Buyers place them through
 * the shop's pages, so there is no endpoint that creates one. The couriers are records("",
 * "couriers") [{id, name}], the server's list of logistics companies; an order's kuaidi_mark is one
 * of their ids.
 * Pages (eData as AppUtil.getEDate makes it): ordersview/index[/status/<s>] the home tiles' order
 * lists (status a category id, also inside eData; none: all), ordersview/htmlShowOrder one order
 * (eData order_id).
 */
package com.evreria.jinyuanbao.server;

import static com.evreria.jinyuanbao.server.ApiRequest.number;
import static com.evreria.jinyuanbao.server.Reply.escape;
import static com.evreria.jinyuanbao.server.Reply.page;
import static com.evreria.jinyuanbao.server.Store.find;
import static com.evreria.jinyuanbao.server.Store.now;
import static com.evreria.jinyuanbao.server.Store.text;

import com.evreria.jinyuanbao.util.DESHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class OrderApi {
	/** Status codes as the order rows name them. */
	static final Map<String, String> STATUS_NAMES = Map.of("1", "待支付", "2", "等待发货", "3", "已发货",
			"4", "已收货", "5", "交易成功", "6", "申请退货", "7", "退货成功", "8", "取消订单", "9", "等待卖家收货");
	/** The statuses the seller may give an order, by its status now (besides keeping it). */
	private static final Map<String, List<String>> NEXT = Map.of("1", List.of("8"), "2", List.of("3", "8"),
			"6", List.of("9", "4"), "9", List.of("7"));
	/** The order categories {id, name, statuses listed}; "" lists all. The screen's tabs are the first five. */
	private static final String[][] CATEGORIES = {{"2", "待发货", "2"}, {"3", "已发货", "3"}, {"5", "已完成", "4,5"},
			{"6", "退换货", "6,9,7"}, {"0", "全部订单", ""}, {"1", "待付款", "1"}, {"8", "已关闭", "8"}};
	private static final String[] COURIERS = {"顺丰速运", "圆通速递", "申通快递", "中通快递", "韵达快递", "EMS"};
	private static final String[] ROW_FIELDS = {"order_id", "order_num", "customer_id", "name", "mobile", "address",
			"zip", "status", "guarantee", "pay_type", "backstatus", "ctime", "utime", "kuaidi_mark", "kuaidi_num",
			"logisticsname", "logisticsnumber", "total_price", "amount"};
	private static final String[] DETAIL_FIELDS = {"order_id", "order_num", "status", "describle", "ctime", "paytime",
			"sendtime", "wchat_num", "wlcity_id", "kuaidi_mark", "kuaidi_num", "paywayname", "utime"};

	private OrderApi() {
	}

	static void register(ReplacementServer server) {
		server.on("Config/ajaxLogisticList", req -> {
			JsonObject result = new JsonObject();
			result.add("wuliulist", Reply.GSON.toJsonTree(couriers(req.store)));
			return Reply.ok(result);
		});
		server.on("Orders/ajaxOrderStatusList", OrderApi::categories);
		server.on("Orders/ajaxGetAllOrder", OrderApi::list);
		server.on("Orders/ajaxGetOrderDetail", req -> withOrder(req, order -> Reply.ok(detail(req.store, order))));
		server.on("Orders/ajaxOrderUpdate", OrderApi::update);
		server.on("Orders/ajaxUpdateBackStatus", OrderApi::backStatus);
		server.onPrefix("ordersview/index/", OrderApi::listPage);
		server.onPrefix("ordersview/htmlShowOrder/", OrderApi::orderPage);
	}

	/** The server's couriers, the list of logistics companies filled on first use. */
	static List<JsonObject> couriers(Store store) {
		List<JsonObject> couriers = store.records("", "couriers");
		for (int i = couriers.isEmpty() ? 0 : COURIERS.length; i < COURIERS.length; i++) {
			JsonObject courier = new JsonObject();
			courier.addProperty("id", store.newId());
			courier.addProperty("name", COURIERS[i]);
			couriers.add(courier);
		}
		return couriers;
	}

	private static Reply categories(ApiRequest req) {
		if (req.shop() == null) {
			return Reply.fail("店铺不存在");
		}
		JsonArray status = new JsonArray();
		for (String[] category : CATEGORIES) {
			JsonObject item = new JsonObject();
			item.addProperty("id", category[0]);
			item.addProperty("name", category[1]);
			item.addProperty("num", String.valueOf(orders(req, category[0]).size()));
			status.add(item);
		}
		JsonObject result = new JsonObject();
		result.add("status", status);
		return Reply.ok(result);
	}

	/** status (a category id), page (from 1), num: the page's rows, newest first, and the two badge counts. */
	private static Reply list(ApiRequest req) {
		if (req.shop() == null) {
			return Reply.fail("店铺不存在");
		}
		List<JsonObject> orders = orders(req, req.param("status"));
		int num = Math.max(number(req.param("num"), 20), 1);
		int from = Math.max(number(req.param("page"), 1) - 1, 0) * num;
		JsonArray rows = new JsonArray();
		for (int i = from; i < Math.min(from + num, orders.size()); i++) {
			rows.add(row(orders.get(i)));
		}
		JsonObject result = new JsonObject();
		result.add("orders", rows);
		result.addProperty("waitnum", String.valueOf(orders(req, "2").size()));
		result.addProperty("overnum", String.valueOf(orders(req, "6").size()));
		return Reply.ok(result);
	}

	/** order_id, status, kuaidi_mark, kuaidi_num: ship, answer a return, take returned goods back, or edit. */
	private static Reply update(ApiRequest req) {
		return withOrder(req, order -> {
			String current = text(order, "status");
			String status = req.param("status");
			if (!status.equals(current) && !NEXT.getOrDefault(current, List.of()).contains(status)) {
				return Reply.fail("订单状态不能从“" + STATUS_NAMES.getOrDefault(current, current) + "”改为“"
						+ STATUS_NAMES.getOrDefault(status, status) + "”");
			}
			String time = now();
			if (status.equals("3") && !current.equals("3")) {
				order.addProperty("sendtime", time);
			}
			// a guaranteed order whose goods came back waits for the buyer's refund
			if (status.equals("7") && !current.equals("7") && text(order, "guarantee").equals("1")) {
				order.addProperty("backstatus", "2");
			}
			order.addProperty("status", status);
			order.addProperty("kuaidi_mark", req.param("kuaidi_mark"));
			order.addProperty("kuaidi_num", req.param("kuaidi_num"));
			order.addProperty("utime", time);
			return Reply.ok(detail(req.store, order));
		});
	}

	/** order_id, status: the seller's answer to a guaranteed return, "6" agreed or "4" refused. */
	private static Reply backStatus(ApiRequest req) {
		return withOrder(req, order -> {
			if (!List.of("6", "4").contains(req.param("status"))) {
				return Reply.fail("退货处理状态无效");
			}
			order.addProperty("backstatus", req.param("status"));
			return Reply.ok(row(order));
		});
	}

	/** The shop's orders of a category ("0" or unknown: all), newest first. */
	private static List<JsonObject> orders(ApiRequest req, String category) {
		String statuses = "";
		for (String[] c : CATEGORIES) {
			statuses = c[0].equals(category) ? c[2] : statuses;
		}
		List<String> wanted = Arrays.asList(statuses.split(","));
		List<JsonObject> orders = new ArrayList<>();
		for (JsonObject order : req.store.records(req.shop().id, "orders")) {
			if (statuses.isEmpty() || wanted.contains(text(order, "status"))) {
				orders.add(0, order);
			}
		}
		return orders;
	}

	private interface OrderReply {
		Reply to(JsonObject order);
	}

	/** The shop's order named by order_id, or the failure the app shows. */
	private static Reply withOrder(ApiRequest req, OrderReply reply) {
		if (req.shop() == null) {
			return Reply.fail("店铺不存在");
		}
		JsonObject order = find(req.store.records(req.shop().id, "orders"), "order_id", req.param("order_id"));
		return order == null ? Reply.fail("订单不存在") : reply.to(order);
	}

	/** A list row (Order.Orders): the order's fields, the first goods item's for the goods. */
	private static JsonObject row(JsonObject order) {
		JsonObject row = copy(order, ROW_FIELDS);
		JsonArray goods = order.getAsJsonArray("goodslist");
		copy(goods == null || goods.size() == 0 ? new JsonObject() : goods.get(0).getAsJsonObject(),
				"gid", "goods_name", "goods_price", "goods_count", "picture_address")
				.entrySet().forEach(field -> row.add(field.getKey(), field.getValue()));
		return row;
	}

	/** What GetOrderRequest reads: customer, orderdetail, goodslist, statuslist. */
	private static JsonObject detail(Store store, JsonObject order) {
		JsonObject detail = copy(order, DETAIL_FIELDS);
		detail.addProperty("statusname", STATUS_NAMES.getOrDefault(text(order, "status"), ""));
		String psfsname = "";
		for (JsonObject courier : couriers(store)) {
			psfsname = text(courier, "id").equals(text(order, "kuaidi_mark")) ? text(courier, "name") : psfsname;
		}
		detail.addProperty("psfsname", psfsname);
		JsonArray statuslist = new JsonArray();
		for (String id : NEXT.getOrDefault(text(order, "status"), List.of())) {
			JsonObject status = new JsonObject();
			status.addProperty("id", id);
			status.addProperty("name", STATUS_NAMES.get(id));
			statuslist.add(status);
		}
		JsonObject result = new JsonObject();
		result.add("customer", copy(order, "name", "address", "mobile"));
		result.add("orderdetail", detail);
		result.add("goodslist", order.has("goodslist") ? order.get("goodslist") : new JsonArray());
		result.add("statuslist", statuslist);
		return result;
	}

	/** The fields as strings, "" for those the order lacks (the app compares them with equals). */
	private static JsonObject copy(JsonObject order, String... fields) {
		JsonObject copy = new JsonObject();
		for (String field : fields) {
			copy.addProperty(field, text(order, field));
		}
		return copy;
	}

	// ---------------------------------------------------------------- pages

	/**
	 * The home tiles' order lists: the status (path or eData) is the tile's code, a category id as
	 * Orders/ajaxGetAllOrder takes it; each row links to its order's page.
	 */
	private static Reply listPage(ApiRequest req) throws Exception {
		if (req.shop() == null) {
			return Reply.html(page("店铺不存在", ""));
		}
		String status = req.segment("status").isEmpty() ? req.param("status") : req.segment("status");
		String title = "全部订单";
		for (String[] category : CATEGORIES) {
			title = category[0].equals(status) ? category[1] : title;
		}
		StringBuilder rows = new StringBuilder();
		for (JsonObject order : orders(req, status)) {
			JsonObject ids = new JsonObject();
			ids.addProperty("company_id", req.shop().company.id);
			ids.addProperty("shopweb_id", req.shop().id);
			ids.addProperty("order_id", text(order, "order_id"));
			StringBuilder goods = new StringBuilder();
			for (JsonElement item : order.has("goodslist") ? order.getAsJsonArray("goodslist") : new JsonArray()) {
				goods.append(goods.length() == 0 ? "" : "、").append(text(item.getAsJsonObject(), "goods_name"))
						.append(" ×").append(text(item.getAsJsonObject(), "goods_count"));
			}
			rows.append("<tr><td><a href=\"").append(req.baseUrl).append("ordersview/htmlShowOrder/eData/")
					.append(DESHelper.encrypt(ids.toString(), ApiRequest.KEYS[1])).append("/\">")
					.append(escape(text(order, "order_num"))).append("</a></td><td>").append(escape(text(order, "name")))
					.append("</td><td>").append(escape(goods.toString())).append("</td><td>¥ ")
					.append(escape(text(order, "total_price"))).append("</td><td>")
					.append(escape(STATUS_NAMES.getOrDefault(text(order, "status"), text(order, "status")))).append("</td></tr>");
		}
		return Reply.html(page(title, rows.length() == 0 ? "<p>暂无订单</p>" : "<table>" + rows + "</table>"));
	}

	/** One order in full (eData order_id), from what Orders/ajaxGetOrderDetail answers. */
	private static Reply orderPage(ApiRequest req) {
		if (req.shop() == null) {
			return Reply.html(page("店铺不存在", ""));
		}
		JsonObject order = find(req.store.records(req.shop().id, "orders"), "order_id", req.param("order_id"));
		if (order == null) {
			return Reply.html(page("订单不存在", ""));
		}
		JsonObject detail = detail(req.store, order);
		JsonObject info = detail.getAsJsonObject("orderdetail");
		JsonObject customer = detail.getAsJsonObject("customer");
		StringBuilder body = new StringBuilder("<table>");
		String[][] lines = {{"订单编号", text(info, "order_num")}, {"下单时间", text(info, "ctime")},
				{"订单状态", text(info, "statusname")}, {"收货人", text(customer, "name")}, {"联系电话", text(customer, "mobile")},
				{"收货地址", text(customer, "address")}};
		for (String[] line : lines) {
			body.append("<tr><td>").append(line[0]).append("</td><td>").append(escape(line[1])).append("</td></tr>");
		}
		body.append("</table><table>");
		for (JsonElement item : detail.getAsJsonArray("goodslist")) {
			JsonObject goods = item.getAsJsonObject();
			body.append("<tr><td>").append(escape(text(goods, "goods_name"))).append("</td><td>¥ ")
					.append(escape(text(goods, "goods_price"))).append("</td><td>×").append(escape(text(goods, "goods_count")))
					.append("</td></tr>");
		}
		body.append("</table><p>合计：¥ ").append(escape(text(order, "total_price"))).append("</p>");
		if (!text(info, "kuaidi_num").isEmpty()) {
			body.append("<p>快递公司：").append(escape(text(info, "psfsname"))).append("</p><p>快递单号：")
					.append(escape(text(info, "kuaidi_num"))).append("</p>");
		}
		return Reply.html(page("订单详情", body.toString()));
	}
}
