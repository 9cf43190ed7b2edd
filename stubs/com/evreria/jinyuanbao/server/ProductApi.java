/*
 * Replacement server (stubs/, the project's own code): products, their pictures and categories.
 * Endpoints are added here with server.on(path, endpoint) / server.onPrefix(prefix, endpoint).
 *
 * Per shop it keeps, under the field names of the app's requests and replies:
 * - records "products": id, name, description, price, amount (the single price and stock), status
 *   (推荐/置顶 "0"/"1"), is_sale ("0"/"1"), ctime, saled, isDistribution, img (the first picture),
 *   sku [{id, attribute, price, amount}], mgc [category ids], and for the older screens weight,
 *   goods_id (the product code), audio and auto_time;
 * - records "pictures": id, goods_id, goods_pic (an uploaded file's URL), ctime, in display order;
 * - records "categories": id, name, order_number, pic, cat_id, shopweb_id, ctime, utime;
 * - records "taobao_moves": id, shop_url, ctime (shops handed in for the Taobao move).
 * A product with SKUs is priced and stocked by them. The default views of the list are -1 (all),
 * -2 (on sale) and -3 (off the shelf); the older screens' category "0" is "no category".
 * Pages: a product's (Shopwebpreview/goods/), the Taobao move's, and 找货源 (Supplierview/index), the
 * 代销 goods (isDistribution "1") on sale in the other shops.
 */
package com.evreria.jinyuanbao.server;

import static com.evreria.jinyuanbao.server.ApiRequest.number;
import static com.evreria.jinyuanbao.server.Reply.escape;
import static com.evreria.jinyuanbao.server.Store.find;
import static com.evreria.jinyuanbao.server.Store.now;
import static com.evreria.jinyuanbao.server.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

final class ProductApi {
	/** Rows per page of the product lists. */
	private static final int PAGE = 20;
	private static final String[][] DEFAULT_VIEWS = {{"-1", "全部"}, {"-2", "出售中"}, {"-3", "已下架"}};
	private static final String PREVIEW = "Shopwebpreview/goods/";
	private static final String MOVE_HOME = "App/AppOneKeyMove/home/";
	private static final String MOVE_SHOP = "App/AppOneKeyMove/shop/";

	private ProductApi() {
	}

	private interface ShopEndpoint {
		Reply handle(ApiRequest req, String shopId) throws Exception;
	}

	private static void on(ReplacementServer server, String path, ShopEndpoint endpoint) {
		server.on(path, req -> req.shop() == null ? Reply.fail("店铺不存在") : endpoint.handle(req, req.shop().id));
	}

	static void register(ReplacementServer server) {
		on(server, "App/AppGoods/ajaxList", (req, shop) -> list(req, shop, false));
		on(server, "App/AppGoods/ajaxManageList", (req, shop) -> list(req, shop, true));
		on(server, "App/AppGoods/ajaxGoodsInfo", ProductApi::detail);
		on(server, "App/AppGoods/ajaxAdd", (req, shop) -> save(req, shop, null));
		on(server, "App/AppGoods/ajaxUpdate", (req, shop) -> withProduct(req, shop, "gid", p -> save(req, shop, p)));
		on(server, "App/AppGoods/ajaxDelGoods", (req, shop) -> delete(req, shop, "goodsId"));
		on(server, "App/AppGoods/ajaxGoodsCategory", (req, shop) -> batch(req, shop, "goodsIds", p -> {
			p.add("mgc", categoryIds(req, shop, req.param("catIds")));
		}));
		on(server, "App/AppGoods/ajaxGoodsStatus", (req, shop) -> batch(req, shop, "ids", p -> {
			p.addProperty("status", flag(req.param("status")));
		}));
		on(server, "App/AppGoods/ajaxGoodsSaled", (req, shop) -> batch(req, shop, "ids", p -> {
			p.addProperty("is_sale", flag(req.param("isSale")));
		}));
		on(server, "App/AppCategory/ajaxList", ProductApi::categories);
		on(server, "App/AppCategory/ajaxAdd", ProductApi::addCategory);
		on(server, "App/AppCategory/ajaxDelete", ProductApi::deleteCategory);
		on(server, "App/AppCategory/ajaxUpdate", ProductApi::renameCategory);
		on(server, "App/AppOneKeyMove/ajaxGetUrl", ProductApi::moveSettings);
		on(server, "App/AppOneKeyMove/ajaxShopUrl", ProductApi::moveShop);
		server.onPrefix(MOVE_HOME, req -> Reply.html(moveHome(req)));
		server.onPrefix(PREVIEW, ProductApi::previewPage);
		server.on("Supplierview/index", ProductApi::supplierPage);
		// the older detail screen asks for it also before a new product has an id: then there is no page
		on(server, "Shopwebpreview/htmlPreviewGoods", (req, shop) -> req.param("gid").isEmpty() ? Reply.ok("")
				: withProduct(req, shop, "gid", p -> Reply.ok(previewUrl(req, shop, p))));

		// the older screens (ManageProductActivity, ProductDetailActivity, ProductCategoryActivity)
		on(server, "Goods/ajaxGoodsListApp", ProductApi::legacyList);
		on(server, "Goods/ajaxGetGoodsInfo", (req, shop) -> withProduct(req, shop, "goods_id",
				p -> Reply.ok(goods(req, shop, p))));
		on(server, "Goods/ajaxAdd", (req, shop) -> legacySave(req, shop, null));
		on(server, "Goods/ajaxPostTradeUpdateFromPhone", (req, shop) -> withProduct(req, shop, "gid",
				p -> legacySave(req, shop, p)));
		on(server, "Goods/ajaxDel", (req, shop) -> delete(req, shop, "gid"));
		on(server, "Category/categoryInfo", ProductApi::legacyCategories);
		on(server, "Category/ajaxAdd", ProductApi::addCategory);
		on(server, "Category/ajaxDelete", ProductApi::deleteCategory);
		on(server, "Category/ajaxUpdate", ProductApi::renameCategory);
		server.on("Shopweb/uploadMiu/id/jyb/module/voice", ReplacementServer::upload);
		on(server, "Shopweb/ajaxUpdateShopCategory", (req, shop) -> {
			if (req.param("category").isEmpty()) {
				return Reply.fail("请选择二级分类");
			}
			req.shop().info.addProperty("category", req.param("category"));
			return Reply.ok(req.shop().info);
		});
	}

	// ---------------------------------------------------------------- products

	private interface ProductReply {
		Reply handle(JsonObject product) throws Exception;
	}

	private static Reply withProduct(ApiRequest req, String shop, String idParam, ProductReply reply) throws Exception {
		JsonObject p = find(req.store.records(shop, "products"), "id", req.param(idParam));
		return p == null ? Reply.fail("商品不存在") : reply.handle(p);
	}

	/**
	 * sortType 1-6, page ("0", then the page the last reply gave), categoryId (-1/-2/-3 or a
	 * category); the manage list (all products, newest first) takes the page only.
	 */
	private static Reply list(ApiRequest req, String shop, boolean manage) {
		List<JsonObject> rows = new ArrayList<>();
		Predicate<JsonObject> in = manage ? p -> true : inView(req.param("categoryId"));
		for (JsonObject p : req.store.records(shop, "products")) {
			if (in.test(p)) {
				rows.add(p);
			}
		}
		sort(rows, manage ? "2" : req.param("sortType"));
		int page = Math.max(0, number(req.param("page"), 0));
		JsonArray goods = new JsonArray();
		for (int i = page * PAGE; i < rows.size() && i < (page + 1) * PAGE; i++) {
			goods.add(row(req, shop, rows.get(i)));
		}
		JsonObject result = new JsonObject();
		result.add("goodsList", goods);
		result.addProperty("page", (page + 1) * PAGE < rows.size() ? page + 1 : -1);
		if (!manage) {
			result.addProperty("moveRed", req.store.records(shop, "taobao_moves").isEmpty() ? "1" : "0");
			result.addProperty("isHide", "0");
		}
		return Reply.ok(result);
	}

	private static Predicate<JsonObject> inView(String categoryId) {
		switch (categoryId) {
		case "-1":
		case "":
			return p -> true;
		case "-2":
			return p -> "1".equals(text(p, "is_sale"));
		case "-3":
			return p -> "0".equals(text(p, "is_sale"));
		case "0":
			return p -> p.getAsJsonArray("mgc").size() == 0;
		default:
			return p -> p.getAsJsonArray("mgc").contains(new JsonPrimitive(categoryId));
		}
	}

	/** 1/2 by time, 3/4 by sales, 5/6 by stock; odd ascending, even descending. */
	private static void sort(List<JsonObject> rows, String sortType) {
		int code = Math.max(1, Math.min(6, number(sortType.isEmpty() ? "2" : sortType, 0)));
		Comparator<JsonObject> by = code <= 2 ? Comparator.comparingLong(p -> parseLong(text(p, "id")))
				: code <= 4 ? Comparator.comparingLong(p -> parseLong(text(p, "saled")))
				: Comparator.comparingLong(ProductApi::amount);
		rows.sort(code % 2 == 1 ? by : by.reversed());
	}

	/** A row of the lists (NewProductInfo.Product). */
	private static JsonObject row(ApiRequest req, String shop, JsonObject p) {
		JsonObject row = new JsonObject();
		for (String key : new String[] {"id", "name", "img", "ctime", "saled", "status", "is_sale", "isDistribution"}) {
			row.addProperty(key, text(p, key));
		}
		row.addProperty("price", price(p));
		row.addProperty("amount", amount(p));
		row.addProperty("sell_out", sellOut(p));
		row.addProperty("previewurl", previewUrl(req, shop, p));
		row.add("mgc", categories(req, shop, p));
		return row;
	}

	/** The price shown: the single price, or the lowest and highest SKU price ("12-30"). */
	static String price(JsonObject p) {
		JsonArray sku = p.getAsJsonArray("sku");
		if (sku.size() == 0) {
			return text(p, "price");
		}
		String min = null;
		String max = null;
		for (JsonElement e : sku) {
			String price = text(e.getAsJsonObject(), "price");
			min = min == null || new BigDecimal(price).compareTo(new BigDecimal(min)) < 0 ? price : min;
			max = max == null || new BigDecimal(price).compareTo(new BigDecimal(max)) > 0 ? price : max;
		}
		return new BigDecimal(min).compareTo(new BigDecimal(max)) == 0 ? min : min + "-" + max;
	}

	/** The stock: the single stock, or the SKUs' sum. */
	static long amount(JsonObject p) {
		JsonArray sku = p.getAsJsonArray("sku");
		if (sku.size() == 0) {
			return parseLong(text(p, "amount"));
		}
		long sum = 0;
		for (JsonElement e : sku) {
			sum += parseLong(text(e.getAsJsonObject(), "amount"));
		}
		return sum;
	}

	/** How many of its models are sold out (1 for a product without SKUs and no stock). */
	private static int sellOut(JsonObject p) {
		JsonArray sku = p.getAsJsonArray("sku");
		int out = sku.size() == 0 && amount(p) == 0 ? 1 : 0;
		for (JsonElement e : sku) {
			out += parseLong(text(e.getAsJsonObject(), "amount")) == 0 ? 1 : 0;
		}
		return out;
	}

	/** The product's categories as [{id, name}]. */
	private static JsonArray categories(ApiRequest req, String shop, JsonObject p) {
		JsonArray list = new JsonArray();
		for (JsonElement id : p.getAsJsonArray("mgc")) {
			JsonObject c = find(req.store.records(shop, "categories"), "id", id.getAsString());
			if (c != null) {
				JsonObject item = new JsonObject();
				item.addProperty("id", text(c, "id"));
				item.addProperty("name", text(c, "name"));
				list.add(item);
			}
		}
		return list;
	}

	/** goodsId: the product as the publish screen edits it (NewProductDetail). */
	private static Reply detail(ApiRequest req, String shop) throws Exception {
		return withProduct(req, shop, "goodsId", p -> {
			JsonObject d = new JsonObject();
			d.addProperty("id", text(p, "id"));
			d.addProperty("name", text(p, "name"));
			d.addProperty("description", text(p, "description"));
			d.addProperty("price", price(p));
			d.addProperty("amount", String.valueOf(amount(p)));
			d.addProperty("status", number(text(p, "status"), 0));
			d.addProperty("isSale", number(text(p, "is_sale"), 0));
			d.addProperty("param", "");
			d.add("img", pictures(req, shop, p));
			d.add("sku", p.getAsJsonArray("sku"));
			d.add("mgc", categories(req, shop, p));
			return Reply.ok(d);
		});
	}

	/** The product's pictures, in order, as [{id, goods_id, goods_pic, ctime}]. */
	private static JsonArray pictures(ApiRequest req, String shop, JsonObject p) {
		JsonArray list = new JsonArray();
		for (JsonObject pic : req.store.records(shop, "pictures")) {
			if (text(pic, "goods_id").equals(text(p, "id"))) {
				list.add(pic);
			}
		}
		return list;
	}

	/**
	 * Add (old null) or update: goods_name, price, amount, status, img, desc, isSale, skus, mgc, as
	 * the publish screen sends them.
	 */
	private static Reply save(ApiRequest req, String shop, JsonObject old) {
		JsonArray sku = array(req.param("skus"));
		Reply wrong = check(req.param("goods_name"), req.param("price"), req.param("amount"), sku);
		if (wrong != null) {
			return wrong;
		}
		JsonObject p = old == null ? newProduct(req, shop) : old;
		p.addProperty("name", req.param("goods_name"));
		p.addProperty("description", req.param("desc"));
		p.addProperty("price", req.param("price"));
		p.addProperty("amount", req.param("amount"));
		p.addProperty("status", flag(req.param("status")));
		p.addProperty("is_sale", flag(req.param("isSale")));
		p.add("sku", skus(req, old, sku));
		p.add("mgc", categoryIds(req, shop, req.param("mgc")));
		setPictures(req, shop, p, array(req.param("img")));
		JsonObject result = new JsonObject();
		result.addProperty("id", text(p, "id"));
		result.addProperty("preview", previewUrl(req, shop, p));
		return Reply.ok(result);
	}

	/** A name, and a price and stock or SKUs, each figure a number. */
	private static Reply check(String name, String price, String amount, JsonArray sku) {
		if (name.trim().isEmpty()) {
			return Reply.fail("请输入商品名称");
		}
		if (sku.size() == 0 && price.isEmpty()) {
			return Reply.fail("请输入商品价格");
		}
		try {
			for (JsonElement e : sku) {
				new BigDecimal(text(e.getAsJsonObject(), "price"));
				Long.parseLong(text(e.getAsJsonObject(), "amount"));
			}
			if (sku.size() == 0) {
				new BigDecimal(price);
				Long.parseLong(amount.isEmpty() ? "0" : amount);
			}
		} catch (NumberFormatException e) {
			return Reply.fail("价格或库存不是数字");
		}
		return null;
	}

	private static JsonObject newProduct(ApiRequest req, String shop) {
		JsonObject p = new JsonObject();
		p.addProperty("id", req.store.newId());
		p.addProperty("ctime", now());
		p.addProperty("saled", "0");
		p.addProperty("isDistribution", "0");
		p.addProperty("status", "0");
		p.addProperty("is_sale", "1");
		p.add("sku", new JsonArray());
		p.add("mgc", new JsonArray());
		req.store.records(shop, "products").add(p);
		return p;
	}

	/** The SKUs sent: one kept by its id if the product had it, a new id otherwise. */
	private static JsonArray skus(ApiRequest req, JsonObject old, JsonArray sent) {
		Set<String> known = new HashSet<>();
		if (old != null) {
			for (JsonElement e : old.getAsJsonArray("sku")) {
				known.add(text(e.getAsJsonObject(), "id"));
			}
		}
		JsonArray list = new JsonArray();
		for (JsonElement e : sent) {
			JsonObject s = e.getAsJsonObject();
			JsonObject sku = new JsonObject();
			sku.addProperty("id", known.contains(text(s, "id")) ? text(s, "id") : req.store.newId());
			sku.addProperty("attribute", text(s, "attribute"));
			sku.addProperty("price", text(s, "price"));
			sku.addProperty("amount", text(s, "amount"));
			list.add(sku);
		}
		return list;
	}

	/** The shop's categories among the ids sent (a JSON array as text). */
	private static JsonArray categoryIds(ApiRequest req, String shop, String ids) {
		JsonArray list = new JsonArray();
		for (JsonElement id : array(ids)) {
			if (find(req.store.records(shop, "categories"), "id", id.getAsString()) != null && !list.contains(id)) {
				list.add(id.getAsString());
			}
		}
		return list;
	}

	/** Replaces the product's pictures by the URLs given, in their order. */
	private static void setPictures(ApiRequest req, String shop, JsonObject p, JsonArray urls) {
		List<JsonObject> pictures = req.store.records(shop, "pictures");
		pictures.removeIf(pic -> text(pic, "goods_id").equals(text(p, "id")));
		for (JsonElement url : urls) {
			JsonObject pic = new JsonObject();
			pic.addProperty("id", req.store.newId());
			pic.addProperty("goods_id", text(p, "id"));
			pic.addProperty("goods_pic", url.getAsString());
			pic.addProperty("ctime", now());
			pictures.add(pic);
		}
		p.addProperty("img", urls.size() == 0 ? "" : urls.get(0).getAsString());
	}

	private static Reply delete(ApiRequest req, String shop, String idParam) throws Exception {
		return withProduct(req, shop, idParam, p -> {
			req.store.records(shop, "products").remove(p);
			req.store.records(shop, "pictures").removeIf(pic -> text(pic, "goods_id").equals(text(p, "id")));
			return Reply.ok(p);
		});
	}

	private interface Change {
		void apply(JsonObject product);
	}

	/** isAll 1: every product; otherwise the products whose ids idsParam lists (a JSON array). */
	private static Reply batch(ApiRequest req, String shop, String idsParam, Change change) {
		List<JsonObject> chosen = new ArrayList<>();
		JsonArray ids = array(req.param(idsParam));
		for (JsonObject p : req.store.records(shop, "products")) {
			if ("1".equals(req.param("isAll")) || ids.contains(p.get("id"))) {
				chosen.add(p);
			}
		}
		if (chosen.isEmpty()) {
			return Reply.fail("请选择商品");
		}
		chosen.forEach(change::apply);
		JsonObject result = new JsonObject();
		result.addProperty("count", chosen.size());
		return Reply.ok(result);
	}

	// ---------------------------------------------------------------- categories

	/** isAll "0" or "1": categoryList {customCategory, defaultCategory}; allCategoryList: the custom ones. */
	private static Reply categories(ApiRequest req, String shop) {
		JsonArray custom = new JsonArray();
		req.store.records(shop, "categories").forEach(custom::add);
		JsonArray defaults = new JsonArray();
		for (String[] view : DEFAULT_VIEWS) {
			defaults.add(category(view[0], view[1], shop));
		}
		JsonObject lists = new JsonObject();
		lists.add("customCategory", custom);
		lists.add("defaultCategory", defaults);
		JsonObject result = new JsonObject();
		result.add("categoryList", lists);
		result.add("allCategoryList", custom);
		return Reply.ok(result);
	}

	/** Category/categoryInfo: cat [{id, name, order_number, pic}], 全部 (-1) and 默认分类 (0) first. */
	private static Reply legacyCategories(ApiRequest req, String shop) {
		JsonArray cat = new JsonArray();
		cat.add(category("-1", "全部", shop));
		cat.add(category("0", "默认分类", shop));
		req.store.records(shop, "categories").forEach(cat::add);
		JsonObject result = new JsonObject();
		result.add("cat", cat);
		return Reply.ok(result);
	}

	private static JsonObject category(String id, String name, String shop) {
		JsonObject c = new JsonObject();
		c.addProperty("id", id);
		c.addProperty("name", name);
		c.addProperty("order_number", "0");
		c.addProperty("pic", "");
		c.addProperty("cat_id", "0");
		c.addProperty("shopweb_id", shop);
		c.addProperty("ctime", now());
		c.addProperty("utime", now());
		return c;
	}

	/** name */
	private static Reply addCategory(ApiRequest req, String shop) {
		String name = req.param("name").trim();
		if (name.isEmpty()) {
			return Reply.fail("分类名不能为空");
		}
		List<JsonObject> categories = req.store.records(shop, "categories");
		JsonObject c = category(req.store.newId(), name, shop);
		c.addProperty("order_number", String.valueOf(categories.size() + 1));
		categories.add(c);
		return Reply.ok(c);
	}

	/** id: the category, and it leaves every product. */
	private static Reply deleteCategory(ApiRequest req, String shop) {
		JsonObject c = find(req.store.records(shop, "categories"), "id", req.param("id"));
		if (c == null) {
			return Reply.fail("分类不存在");
		}
		req.store.records(shop, "categories").remove(c);
		for (JsonObject p : req.store.records(shop, "products")) {
			p.getAsJsonArray("mgc").remove(c.get("id"));
		}
		return Reply.ok(c);
	}

	/** id, name */
	private static Reply renameCategory(ApiRequest req, String shop) {
		JsonObject c = find(req.store.records(shop, "categories"), "id", req.param("id"));
		if (c == null) {
			return Reply.fail("分类不存在");
		}
		if (req.param("name").trim().isEmpty()) {
			return Reply.fail("分类名不能为空");
		}
		c.addProperty("name", req.param("name").trim());
		c.addProperty("utime", now());
		return Reply.ok(c);
	}

	// ---------------------------------------------------------------- the older screens

	/** category_id (-1 all, 0 none), number, page (from 1), sort 1-6: goodslist of ProductInfo. */
	private static Reply legacyList(ApiRequest req, String shop) {
		List<JsonObject> rows = new ArrayList<>();
		Predicate<JsonObject> in = inView(req.param("category_id"));
		for (JsonObject p : req.store.records(shop, "products")) {
			if (in.test(p)) {
				rows.add(p);
			}
		}
		sort(rows, req.param("sort"));
		int number = Math.max(1, number(req.param("number"), 0));
		int from = (Math.max(1, number(req.param("page"), 0)) - 1) * number;
		JsonArray list = new JsonArray();
		for (int i = from; i < rows.size() && i < from + number; i++) {
			JsonObject p = rows.get(i);
			JsonObject row = new JsonObject();
			row.addProperty("id", text(p, "id"));
			row.addProperty("goods_name", text(p, "name"));
			row.addProperty("price", price(p));
			row.addProperty("picture_address", text(p, "img"));
			row.addProperty("grounding_time", text(p, "ctime"));
			row.addProperty("weight", text(p, "weight"));
			row.addProperty("saled_number", parseLong(text(p, "saled")));
			row.addProperty("amount", amount(p));
			row.addProperty("previewurl", previewUrl(req, shop, p));
			list.add(row);
		}
		JsonObject result = new JsonObject();
		result.add("goodslist", list);
		return Reply.ok(result);
	}

	/** The product as the older detail screen reads it: {goods: GoodsDetail}. */
	private static JsonObject goods(ApiRequest req, String shop, JsonObject p) {
		JsonObject g = new JsonObject();
		g.addProperty("id", text(p, "id"));
		g.addProperty("goods_name", text(p, "name"));
		g.addProperty("goods_description", text(p, "description"));
		g.addProperty("price", price(p));
		g.addProperty("amount", String.valueOf(amount(p)));
		g.addProperty("weight", text(p, "weight"));
		g.addProperty("goods_id", text(p, "goods_id"));
		g.addProperty("status", text(p, "status"));
		g.addProperty("audio", text(p, "audio"));
		g.addProperty("auto_time", text(p, "auto_time"));
		JsonArray cats = categories(req, shop, p);
		JsonObject first = cats.size() == 0 ? category("0", "默认分类", shop) : cats.get(0).getAsJsonObject();
		g.addProperty("category_id", text(first, "id"));
		g.addProperty("category_name", text(first, "name"));
		if (p.getAsJsonArray("sku").size() > 0) {
			g.add("natures", p.getAsJsonArray("sku"));
		}
		JsonArray piclist = new JsonArray();
		for (JsonElement pic : pictures(req, shop, p)) {
			JsonObject item = new JsonObject();
			item.addProperty("goods_pic", text(pic.getAsJsonObject(), "goods_pic"));
			piclist.add(item);
		}
		g.add("piclist", piclist);
		JsonObject result = new JsonObject();
		result.add("goods", g);
		return result;
	}

	/**
	 * Goods/ajaxAdd (old null) and the update (gid): goods_name, price, amount, weight,
	 * goods_description, natures, picture_address, audio, auto_time, category_id (0: none),
	 * status, is_sale, goods_id (the product code).
	 */
	private static Reply legacySave(ApiRequest req, String shop, JsonObject old) {
		JsonArray sku = array(req.param("natures"));
		Reply wrong = check(req.param("goods_name"), req.param("price"), req.param("amount"), sku);
		if (wrong != null) {
			return wrong;
		}
		JsonObject p = old == null ? newProduct(req, shop) : old;
		p.addProperty("name", req.param("goods_name"));
		p.addProperty("description", req.param("goods_description"));
		p.addProperty("price", req.param("price"));
		p.addProperty("amount", req.param("amount"));
		p.addProperty("weight", req.param("weight"));
		p.addProperty("goods_id", req.param("goods_id"));
		p.addProperty("audio", req.param("audio"));
		p.addProperty("auto_time", req.param("auto_time"));
		p.addProperty("status", flag(req.param("status")));
		p.addProperty("is_sale", flag(req.param("is_sale")));
		p.add("sku", skus(req, null, sku));
		JsonArray ids = new JsonArray();
		ids.add(req.param("category_id"));
		p.add("mgc", categoryIds(req, shop, ids.toString()));
		setPictures(req, shop, p, array(req.param("picture_address")));
		return Reply.ok(goods(req, shop, p));
	}

	// ---------------------------------------------------------------- pages and the Taobao move

	static String previewUrl(ApiRequest req, String shop, JsonObject p) {
		return req.baseUrl + PREVIEW + shop + "/" + text(p, "id");
	}

	/** Shopwebpreview/goods/<shop>/<id>[/f/<channel>]: the product's page. */
	private static Reply previewPage(ApiRequest req) {
		String[] path = req.rawPath.substring(PREVIEW.length()).split("/");
		JsonObject p = path.length < 2 ? null : find(req.store.records(path[0], "products"), "id", path[1]);
		if (p == null) {
			return Reply.html(page("商品不存在", "<p>商品已删除或不存在</p>"));
		}
		HomeApi.visit(req, path[0]);
		StringBuilder body = new StringBuilder();
		for (JsonElement pic : pictures(req, path[0], p)) {
			body.append("<img style=\"width:100%\" src=\"").append(escape(text(pic.getAsJsonObject(), "goods_pic")))
					.append("\">");
		}
		body.append("<h2>").append(escape(text(p, "name"))).append("</h2><p>¥ ").append(escape(price(p)))
				.append("</p><p>库存：").append(amount(p)).append("</p><p>").append(escape(text(p, "description")))
				.append("</p>");
		for (JsonElement e : p.getAsJsonArray("sku")) {
			JsonObject s = e.getAsJsonObject();
			body.append("<p>").append(escape(text(s, "attribute"))).append(" ¥ ").append(escape(text(s, "price")))
					.append("</p>");
		}
		if (!"1".equals(text(p, "is_sale"))) {
			body.append("<p>该商品已下架</p>");
		}
		return Reply.html(page(text(p, "name"), body.toString()));
	}

	/** ?company_id=<DES>&shopweb_id=<DES>&...: the other shops' 代销 goods on sale, each linking to its page. */
	private static Reply supplierPage(ApiRequest req) {
		Store.Shop mine = req.shop();
		if (mine == null) {
			return Reply.html(Reply.page("店铺不存在", ""));
		}
		Predicate<JsonObject> onSale = inView("-2");
		StringBuilder rows = new StringBuilder("<ul>");
		for (Store.Shop shop : req.store.shops.values()) {
			for (JsonObject p : req.store.records(shop.id, "products")) {
				if (shop != mine && "1".equals(text(p, "isDistribution")) && onSale.test(p)) {
					rows.append("<li><a href=\"").append(escape(previewUrl(req, shop.id, p))).append("\">")
							.append(escape(text(p, "name"))).append("</a> ¥ ").append(escape(price(p))).append(" ")
							.append(escape(text(shop.info, "name"))).append("</li>");
				}
			}
		}
		return Reply.html(Reply.page("找货源", rows.append("</ul>").toString()));
	}

	/** The Taobao move: its start page, the address that marks a shop page, nothing forbidden. */
	private static Reply moveSettings(ApiRequest req, String shop) {
		JsonObject result = new JsonObject();
		result.addProperty("home", req.baseUrl + MOVE_HOME);
		result.addProperty("getShop", req.baseUrl + MOVE_SHOP);
		result.addProperty("redirectFlag", "0");
		result.addProperty("title", "淘宝搬家");
		result.add("forbidden", new JsonArray());
		return Reply.ok(result);
	}

	/** The start page: the shop's address is opened as getShop + the address, which the app hands in. */
	private static String moveHome(ApiRequest req) {
		return page("淘宝搬家", "<p>输入您的淘宝店铺地址，店铺里的商品会搬到金元宝</p>"
				+ "<input id=\"shop\" style=\"width:100%\" placeholder=\"店铺地址\">"
				+ "<button onclick=\"location.href='" + req.baseUrl + MOVE_SHOP
				+ "'+encodeURIComponent(document.getElementById('shop').value)\">开始搬家</button>");
	}

	/** shop_url: the shop page the user opened (getShop + its address); kept for the move. */
	private static Reply moveShop(ApiRequest req, String shop) {
		String url = req.param("shop_url");
		int at = url.indexOf(MOVE_SHOP);
		String address = URLDecoder.decode(at < 0 ? url : url.substring(at + MOVE_SHOP.length()),
				StandardCharsets.UTF_8).trim();
		if (address.isEmpty()) {
			return Reply.fail("请输入店铺地址");
		}
		JsonObject move = new JsonObject();
		move.addProperty("id", req.store.newId());
		move.addProperty("shop_url", address);
		move.addProperty("ctime", now());
		req.store.records(shop, "taobao_moves").add(move);
		return Reply.ok(move);
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
				+ "content=\"width=device-width\"><title>" + escape(title) + "</title></head><body>" + body
				+ "</body></html>";
	}

	// ---------------------------------------------------------------- helpers

	/** A JSON array sent as text ("" for none). */
	private static JsonArray array(String text) {
		if (text.trim().isEmpty()) {
			return new JsonArray();
		}
		JsonElement e = JsonParser.parseString(text);
		return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	private static String flag(String value) {
		return "1".equals(value) ? "1" : "0";
	}

	private static long parseLong(String text) {
		try {
			return Long.parseLong(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
