/*
 * Replacement server (stubs/, the project's own code): search of the shop's goods and orders.
 * Endpoints are added here with server.on(path, endpoint) / server.onPrefix(prefix, endpoint).
 * It reads the records "products" and "orders" of the shop (kept by ProductApi and OrderApi with
 * the field names of the app's requests) and answers as model.SearchBean reads them.
 */
package com.evreria.jinyuanbao.server;

import static com.evreria.jinyuanbao.server.ApiRequest.number;
import static com.evreria.jinyuanbao.server.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

final class SearchApi {
	private SearchApi() {
	}

	static void register(ReplacementServer server) {
		// AppSearchListRequest: HostUtil.JAVA_HOST ("") + this path
		server.on("search/goodsNameOrShopOrder", SearchApi::search);
	}

	/** shopwebId, searchStr, type ("0" both, "1" goods, "2" orders), pageNo (from 1), pageSize */
	private static Reply search(ApiRequest req) {
		String shopId = req.param("shopwebId");
		if (!req.store.shops.containsKey(shopId)) {
			return Reply.fail("店铺不存在");
		}
		String key = req.param("searchStr").trim();
		if (key.isEmpty()) {
			return Reply.fail("请输入要搜索的关键字符");
		}
		String type = req.param("type");
		int size = Math.max(1, number(req.param("pageSize"), 10));
		int from = (Math.max(1, number(req.param("pageNo"), 1)) - 1) * size;

		List<JsonObject> goods = new ArrayList<>();
		List<JsonObject> orders = new ArrayList<>();
		if (!type.equals("2")) {
			for (JsonObject p : req.store.records(shopId, "products")) {
				if (name(p).contains(key)) {
					goods.add(good(p));
				}
			}
		}
		if (!type.equals("1")) {
			for (JsonObject o : req.store.records(shopId, "orders")) {
				JsonObject found = order(o, key);
				if (found != null) {
					orders.add(found);
				}
			}
		}
		JsonObject result = new JsonObject();
		result.add("shopGoods", page(goods, from, size));
		result.add("shopOrderInfo", page(orders, from, size));
		return Reply.ok(result);
	}

	/** Newest first, one page. */
	private static JsonArray page(List<JsonObject> rows, int from, int size) {
		JsonArray page = new JsonArray();
		for (int i = rows.size() - 1 - from; i >= 0 && page.size() < size; i--) {
			page.add(rows.get(i));
		}
		return page;
	}

	private static JsonObject good(JsonObject p) {
		JsonObject g = new JsonObject();
		g.addProperty("id", text(p, "id"));
		g.addProperty("goodsName", name(p));
		g.addProperty("picture", picture(p.get("img")));
		g.addProperty("goodsType", "1".equals(text(p, "isDistribution")) ? "2" : "1");
		return g;
	}

	/** The order as a search row if its number, buyer, mobile, address or a goods name has the key. */
	private static JsonObject order(JsonObject o, String key) {
		JsonArray goods = new JsonArray();
		boolean hit = false;
		int count = 0;
		for (JsonObject item : items(o)) {
			JsonObject g = new JsonObject();
			g.addProperty("goodsName", text(item, "goods_name"));
			g.addProperty("picture", text(item, "picture_address"));
			goods.add(g);
			hit |= text(item, "goods_name").contains(key);
			count += number(text(item, "goods_count"), 1);
		}
		JsonObject shopOrder = new JsonObject();
		shopOrder.addProperty("orderNum", text(o, "order_num"));
		shopOrder.addProperty("totalPrice", text(o, "total_price"));
		shopOrder.addProperty("customerName", text(o, "name"));
		shopOrder.addProperty("mobile", text(o, "mobile"));
		shopOrder.addProperty("address", text(o, "address"));
		for (String field : shopOrder.keySet()) {
			hit |= !field.equals("totalPrice") && shopOrder.get(field).getAsString().contains(key);
		}
		if (!hit) {
			return null;
		}
		JsonObject row = new JsonObject();
		row.addProperty("id", text(o, "order_id"));
		row.add("shopOrder", shopOrder);
		row.add("shopGoods", goods);
		row.addProperty("goodsNum", String.valueOf(count));
		return row;
	}

	/** The order's goods (goodslist), or the one goods the order row names itself. */
	private static List<JsonObject> items(JsonObject o) {
		List<JsonObject> items = new ArrayList<>();
		if (o.has("goodslist") && o.get("goodslist").isJsonArray()) {
			for (JsonElement e : o.getAsJsonArray("goodslist")) {
				items.add(e.getAsJsonObject());
			}
		} else if (o.has("goods_name")) {
			items.add(o);
		}
		return items;
	}

	/** A product's name: "name" as the lists read it, or "goods_name" as the add request sends it. */
	private static String name(JsonObject p) {
		return text(p, "name").isEmpty() ? text(p, "goods_name") : text(p, "name");
	}

	/** The first picture: img is one URL, a JSON array of URLs, or such an array as text. */
	private static String picture(JsonElement img) {
		if (img == null || img.isJsonNull()) {
			return "";
		}
		if (img.isJsonPrimitive() && img.getAsString().startsWith("[")) {
			img = JsonParser.parseString(img.getAsString());
		}
		if (img.isJsonArray()) {
			JsonArray list = img.getAsJsonArray();
			return list.size() == 0 ? "" : picture(list.get(0));
		}
		if (img.isJsonObject()) {
			return text(img.getAsJsonObject(), "goods_pic");
		}
		return img.getAsString();
	}
}
