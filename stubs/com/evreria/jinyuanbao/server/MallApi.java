/*
 * Replacement server (stubs/, the project's own code): the shop's settings (App/AppShopweb/..., Shopweb/...), payout accounts, verification.
 * The shop's record is Shop.info, under the names the app's requests and replies use (name, notice,
 * logo_pic, head_img, headImgList, category, wchat_num, service_tel, phone, two_domain_names,
 * paywaylist{bank,ishere,guarantee}, condition, days, seven_flag, is_seven_hide, fare, start_price,
 * isfree, is_fare_custom); the fare items are the shop's records of kind "fares"
 * {id, district: [province ids], is_all, fare, num, inc_num, inc_fare}.
 * Also the shop's pages: its home (mallhomeurl), the guarantee and seven-day rules, the bank card
 * pages, and its QR image; and 妙店街 (app/microStreet/htmllist), the shops on the server.
 */
package com.evreria.jinyuanbao.server;

import static com.evreria.jinyuanbao.server.Reply.escape;
import static com.evreria.jinyuanbao.server.Reply.page;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class MallApi {
	private static final long SEVEN_DAYS = 7L * 24 * 3600 * 1000;
	/** Fields that ajaxupdateshop writes as they are sent. */
	private static final List<String> FIELDS = Arrays.asList("name", "notice", "logo_pic", "category",
			"wchat_num", "service_tel", "phone", "condition", "days", "latitude", "longitude", "addrstr");

	/** The trade categories (config/shopcategory): parent name → its categories. */
	private static final String[][] CATEGORIES = {
			{"服饰鞋包", "女装", "男装", "童装", "鞋靴", "箱包/配饰"},
			{"食品生鲜", "食品/酒水/特产", "水果/蔬菜/生鲜", "营养品"},
			{"美妆个护", "化妆品", "生活/清洁/个护", "医疗保健"},
			{"家居数码", "居家/厨卫用品", "数码家电办公设备", "文教/体育/乐器"},
			{"母婴玩具", "时尚/母婴用品", "玩具/礼品/纪念品"}};

	/** The areas with their provinces (ajaxGetDistrict): area name, then id:name pairs. */
	private static final String[][] AREAS = {
			{"华北", "11:北京", "12:天津", "13:河北", "14:山西", "15:内蒙古"},
			{"东北", "21:辽宁", "22:吉林", "23:黑龙江"},
			{"华东", "31:上海", "32:江苏", "33:浙江", "34:安徽", "35:福建", "36:江西", "37:山东"},
			{"华中", "41:河南", "42:湖北", "43:湖南"},
			{"华南", "44:广东", "45:广西", "46:海南"},
			{"西南", "50:重庆", "51:四川", "52:贵州", "53:云南", "54:西藏"},
			{"西北", "61:陕西", "62:甘肃", "63:青海", "64:宁夏", "65:新疆"},
			{"港澳台", "71:台湾", "81:香港", "82:澳门"}};

	private MallApi() {
	}

	static void register(ReplacementServer server) {
		server.on("App/AppShopweb/ajaxGetMallInfo", MallApi::mallInfo);
		server.on("App/AppShopweb/ajaxupdateshop", MallApi::update);
		server.on("Shopweb/ajaxCreateMall", MallApi::createOrUpdateMall);
		server.on("Shopweb/ajaxUpdateMall", MallApi::createOrUpdateMall);
		server.on("config/shopcategory", req -> Reply.ok(categories()));
		server.on("shopweb/shopwebQrcode", MallApi::qrcode);
		server.on("App/AppShopweb/ajaxGetFare", MallApi::fare);
		server.on("App/AppShopweb/ajaxSaveCustomFare", MallApi::saveCustomFare);
		server.on("App/AppShopweb/ajaxDelCustomFare", MallApi::delCustomFare);
		server.on("App/AppShopweb/ajaxGetDistrict", MallApi::districts);
		server.on("App/AppShopweb/ajaxSaveFare", MallApi::saveFare);
		server.onPrefix("mall/", MallApi::homePage);
		server.onPrefix("AppIncomeview/htmlUpdateCard/", MallApi::updateCardPage);
		server.onPrefix("AppIncomeview/htmlCardInfo/", MallApi::cardInfoPage);
		server.on("app/microStreet/htmllist", MallApi::streetPage);
		server.on("shopwebview/htmlGuarantee", req -> Reply.html(page("担保交易说明",
				"<p>开通担保交易后，买家的货款由平台保管，买家确认收货后才结算给店铺。</p>"
						+ "<p>店铺可设置是否支持退货及申请退货的天数。开通后不支持随时关闭，如需关闭请联系客服。</p>")));
		server.on("App/Guarantee/sevenRules", req -> Reply.html(page("七天随时退服务细则",
				"<p>加入后，买家在签收后七天内可申请退货，店铺须按细则处理。</p>"
						+ "<p>加入后的七天内无法退出。</p>")));
	}

	// ---------------------------------------------------------------- the shop record

	private static Reply mallInfo(ApiRequest req) {
		Store.Shop shop = req.shop();
		if (shop == null) {
			return Reply.fail("店铺不存在");
		}
		JsonObject info = shop.info;
		JsonObject result = new JsonObject();
		result.addProperty("id", shop.id);
		for (String key : new String[] {"phone", "wchat_num", "email", "service_tel", "micro_id", "name", "logo_pic",
				"notice", "head_img", "category", "days", "condition", "two_domain_names"}) {
			result.addProperty(key, text(info, key, ""));
		}
		result.addProperty("mallhomeurl", homeUrl(req, shop));
		result.addProperty("qrcode", text(info, "qrcode_url", ""));
		String isfree = text(info, "isfree", "0");
		result.addProperty("isfree", isfree);
		result.addProperty("fare", text(info, "fare", "0"));
		result.addProperty("start_price", text(info, "start_price", ""));
		result.addProperty("fare_price", "1".equals(isfree) ? text(info, "fare", "0") : "");
		result.addProperty("is_fare_custom", text(info, "is_fare_custom", "0"));
		JsonObject all = defaultFare(req.store, shop, false);
		result.addProperty("custom_fare_price", all == null ? "0" : text(all, "fare", "0"));
		result.add("paywaylist", payways(shop));
		result.addProperty("score", score(info));
		result.addProperty("is_seven_hide", number(info, "is_seven_hide", 0));
		int sevenFlag = number(info, "seven_flag", 0);
		result.addProperty("seven_flag", sevenFlag);
		result.addProperty("cancel_seven", sevenFlag == 1
				&& joinedFor(info) >= SEVEN_DAYS ? 1 : 0);
		result.addProperty("verifyStatus", number(info, "verifyStatus", 0));
		result.add("headImgList", banners(shop));
		return Reply.ok(result);
	}

	/** Completeness in per cent: name, logo, notice, category, banner, SMS phone, a contact, a bank card. */
	private static int score(JsonObject info) {
		JsonObject bank = info.getAsJsonObject("paywaylist").getAsJsonObject("bank");
		String[] filled = {text(info, "name", ""), text(info, "logo_pic", ""), text(info, "notice", "").trim(),
				text(info, "category", ""), text(info, "head_img", ""), text(info, "phone", ""),
				text(info, "wchat_num", "") + text(info, "service_tel", ""), text(bank, "card_num", "")};
		int count = 0;
		for (String value : filled) {
			count += value.isEmpty() ? 0 : 1;
		}
		return count * 100 / filled.length;
	}

	/**
	 * A partial update: only the keys sent change. Without a shop (a new one from EditUserInfoActivity)
	 * it creates one for the company.
	 */
	private static Reply update(ApiRequest req) {
		Store.Shop shop = req.shop();
		if (shop == null) {
			if (req.company() == null) {
				return Reply.fail("店铺不存在");
			}
			if (req.param("name").trim().isEmpty()) {
				return Reply.fail("店铺名称不能为空");
			}
			shop = req.store.newShop(req.company());
		}
		JsonObject info = shop.info;
		if (req.params.containsKey("name") && req.param("name").trim().isEmpty()) {
			return Reply.fail("店铺名称不能为空");
		}
		String domain = req.param("two_domain_names");
		if (!domain.isEmpty()) {
			for (Store.Shop other : req.store.shops.values()) {
				if (other != shop && domain.equalsIgnoreCase(text(other.info, "two_domain_names", ""))) {
					return Reply.fail("该链接已被占用，请换一个");
				}
			}
			info.addProperty("two_domain_names", domain);
		}
		JsonObject payways = payways(shop);
		if (req.params.containsKey("guarantee")) {
			if ("1".equals(payways.get("guarantee").getAsString()) && !"1".equals(req.param("guarantee"))) {
				return Reply.fail("担保交易开通后不支持关闭，如需关闭请联系客服");
			}
			payways.addProperty("guarantee", req.param("guarantee"));
		}
		if (req.params.containsKey("seven_flag")) {
			int flag = Integer.parseInt(req.param("seven_flag"));
			if (flag == 0 && number(info, "seven_flag", 0) == 1
					&& joinedFor(info) < SEVEN_DAYS) {
				return Reply.fail("加入后的七天内无法退出哦");
			}
			info.addProperty("seven_flag", flag);
			info.addProperty("seven_time", System.currentTimeMillis());
		}
		String payType = req.param("paywaytype");
		if (!payType.isEmpty()) {
			payways.getAsJsonObject("bank").addProperty("is_inuse_bank", "2".equals(payType) ? "0" : "1");
			payways.getAsJsonObject("ishere").addProperty("is_inuse_ishere", "1".equals(payType) ? "0" : "1");
		}
		String banner = req.param("head_img");
		if (!banner.isEmpty()) {
			info.addProperty("head_img", banner);
			if (!banners(shop).contains(new JsonPrimitive(banner))) {
				banners(shop).add(banner);
			}
		}
		for (String key : FIELDS) {
			if (req.params.containsKey(key)) {
				info.addProperty(key, req.param(key));
			}
		}
		JsonObject result = new JsonObject();
		result.addProperty("shopweb_id", shop.id);
		return Reply.ok(result);
	}

	/**
	 * The old all-in-one form (ManageMallActivity): every field at once, a new shop for the company
	 * (ajaxCreateMall) or the shop named (ajaxUpdateMall); paywaylist holds the methods switched on.
	 */
	private static Reply createOrUpdateMall(ApiRequest req) {
		boolean create = req.path.endsWith("ajaxcreatemall");
		if (create ? req.company() == null : req.shop() == null) {
			return Reply.fail("店铺不存在");
		}
		if (req.param("name").trim().isEmpty()) {
			return Reply.fail("店铺名称不能为空");
		}
		Store.Shop shop = create ? req.store.newShop(req.company()) : req.shop();
		JsonObject info = shop.info;
		for (String key : FIELDS) {
			if (req.params.containsKey(key)) {
				info.addProperty(key, req.param(key));
			}
		}
		if (!req.param("head_img").isEmpty()) {
			info.addProperty("head_img", req.param("head_img"));
		}
		boolean free = "1".equals(req.param("isfree"));
		info.addProperty("isfree", free ? "1" : "0");
		info.addProperty("fare", free ? req.param("fare_price") : req.param("fare"));
		info.addProperty("start_price", free ? req.param("start_price") : "");
		info.addProperty("is_fare_custom", "0");
		JsonObject sent = JsonParser.parseString(req.param("paywaylist")).getAsJsonObject();
		JsonObject payways = payways(shop);
		JsonObject bank = payways.getAsJsonObject("bank");
		bank.addProperty("is_inuse_bank", sent.has("bank") ? "1" : "0");
		if (sent.has("bank")) {
			for (String key : new String[] {"bank_name", "card_name", "card_num"}) {
				bank.addProperty(key, text(sent.getAsJsonObject("bank"), key, ""));
			}
		}
		payways.getAsJsonObject("ishere").addProperty("is_inuse_ishere", sent.has("ishere") ? "1" : "0");
		if ("1".equals(text(sent, "guarantee", "0"))) {
			payways.addProperty("guarantee", "1");
		}
		JsonObject result = new JsonObject();
		result.addProperty("shopweb_id", shop.id);
		result.addProperty("mallhomeurl", homeUrl(req, shop));
		return Reply.ok(result);
	}

	/** paywaylist of the shop: online payment to the bank card on, cash on delivery off, no guarantee. */
	static JsonObject payways(Store.Shop shop) {
		if (!shop.info.has("paywaylist")) {
			JsonObject bank = new JsonObject();
			for (String key : new String[] {"bank_name", "card_name", "card_num"}) {
				bank.addProperty(key, "");
			}
			bank.addProperty("is_inuse_bank", "1");
			bank.addProperty("bank_pay", "1");
			JsonObject ishere = new JsonObject();
			ishere.addProperty("is_inuse_ishere", "0");
			ishere.addProperty("ishere_pay", "1");
			ishere.addProperty("bank_pay", "0");
			JsonObject payways = new JsonObject();
			payways.add("bank", bank);
			payways.add("ishere", ishere);
			payways.addProperty("guarantee", "0");
			shop.info.add("paywaylist", payways);
		}
		return shop.info.getAsJsonObject("paywaylist");
	}

	/** The banners the shop has used (headImgList). */
	private static JsonArray banners(Store.Shop shop) {
		if (!shop.info.has("headImgList")) {
			shop.info.add("headImgList", new JsonArray());
		}
		return shop.info.getAsJsonArray("headImgList");
	}

	/** The shop's home: mall/<second-level domain, or the shop's id>, without a slash at the end. */
	static String homeUrl(ApiRequest req, Store.Shop shop) {
		String domain = text(shop.info, "two_domain_names", "");
		return req.baseUrl + "mall/" + (domain.isEmpty() ? shop.id : domain);
	}

	/** A link to the shop's home, its name as text. */
	static String homeLink(ApiRequest req, Store.Shop shop) {
		return "<a href=\"" + escape(homeUrl(req, shop)) + "\">" + escape(text(shop.info, "name", "")) + "</a>";
	}

	private static JsonObject categories() {
		JsonArray list = new JsonArray();
		for (String[] parent : CATEGORIES) {
			JsonObject item = new JsonObject();
			item.addProperty("name", parent[0]);
			JsonArray children = new JsonArray();
			for (int i = 1; i < parent.length; i++) {
				children.add(parent[i]);
			}
			item.add("category", children);
			list.add(item);
		}
		JsonObject result = new JsonObject();
		result.add("shopcategorys", list);
		return result;
	}

	/** A PNG QR code of the shop's home, made again when that address changed. */
	private static Reply qrcode(ApiRequest req) throws Exception {
		Store.Shop shop = req.shop();
		if (shop == null) {
			return Reply.fail("店铺不存在");
		}
		String home = homeUrl(req, shop);
		if (!home.equals(text(shop.info, "qrcode_of", ""))) {
			BitMatrix matrix = new QRCodeWriter().encode(home, BarcodeFormat.QR_CODE, 300, 300);
			BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < matrix.getWidth(); x++) {
				for (int y = 0; y < matrix.getHeight(); y++) {
					image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
				}
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			String id = req.store.newId();
			req.store.uploads.put(id, new ApiRequest.Upload("qrcode.png", "image/png", png.toByteArray()));
			shop.info.addProperty("qrcode_of", home);
			shop.info.addProperty("qrcode_url", req.baseUrl + "upload/" + id + ".png");
		}
		JsonObject result = new JsonObject();
		result.addProperty("shop_qrcode", text(shop.info, "qrcode_url", ""));
		return Reply.ok(result);
	}

	// ---------------------------------------------------------------- fares

	private static Reply fare(ApiRequest req) {
		Store.Shop shop = req.shop();
		if (shop == null) {
			return Reply.fail("店铺不存在");
		}
		JsonObject result = new JsonObject();
		result.addProperty("is_free", text(shop.info, "isfree", "0"));
		result.addProperty("fare", text(shop.info, "fare", "0"));
		result.addProperty("start_price", text(shop.info, "start_price", ""));
		result.addProperty("is_fare_custom", text(shop.info, "is_fare_custom", "0"));
		JsonArray list = new JsonArray();
		JsonObject all = defaultFare(req.store, shop, false);
		if (all != null) {
			list.add(shown(all));
		}
		for (JsonObject item : req.store.records(shop.id, "fares")) {
			if (item != all) {
				list.add(shown(item));
			}
		}
		result.add("list", list);
		return Reply.ok(result);
	}

	/** The shop's fare item for every other region (is_all "1"), made on request. */
	private static JsonObject defaultFare(Store store, Store.Shop shop, boolean make) {
		for (JsonObject item : store.records(shop.id, "fares")) {
			if ("1".equals(text(item, "is_all", ""))) {
				return item;
			}
		}
		if (!make) {
			return null;
		}
		JsonObject item = newFare(store, "1");
		item.addProperty("fare", text(shop.info, "fare", ""));
		store.records(shop.id, "fares").add(item);
		return item;
	}

	private static JsonObject newFare(Store store, String isAll) {
		JsonObject item = new JsonObject();
		item.addProperty("id", store.newId());
		item.addProperty("is_all", isAll);
		item.add("district", new JsonArray());
		item.addProperty("fare", "");
		for (String key : new String[] {"num", "inc_num", "inc_fare"}) {
			item.addProperty(key, "-1");
		}
		return item;
	}

	/** The item as the app reads it: district as the names of its provinces. */
	private static JsonObject shown(JsonObject item) {
		JsonObject copy = item.deepCopy();
		List<String> names = new ArrayList<>();
		for (JsonElement id : item.getAsJsonArray("district")) {
			names.add(provinces().get(id.getAsString()));
		}
		copy.addProperty("district", "1".equals(text(item, "is_all", "")) ? "全国其他地区" : String.join("、", names));
		return copy;
	}

	private static JsonObject findFare(ApiRequest req, Store.Shop shop) {
		return Store.find(req.store.records(shop.id, "fares"), "id", req.param("id"));
	}

	/** Without id: the default item. With id ("0" for a new one) and district: a district item. */
	private static Reply saveCustomFare(ApiRequest req) {
		Store.Shop shop = req.shop();
		if (shop == null) {
			return Reply.fail("店铺不存在");
		}
		if (!req.params.containsKey("id")) {
			return Reply.ok(shown(defaultFare(req.store, shop, true)));
		}
		JsonObject item = "0".equals(req.param("id")) ? newFare(req.store, "0") : findFare(req, shop);
		if (item == null) {
			return Reply.fail("该运费设置不存在");
		}
		JsonArray district = new JsonArray();
		List<String> taken = takenProvinces(req, shop, item);
		for (JsonElement id : JsonParser.parseString(req.param("district")).getAsJsonArray()) {
			if (!provinces().containsKey(id.getAsString()) || taken.contains(id.getAsString())) {
				return Reply.fail("该地区已设置过运费");
			}
			district.add(id.getAsString());
		}
		if (district.size() == 0) {
			return Reply.fail("请至少选择一个地区");
		}
		item.add("district", district);
		if ("0".equals(req.param("id"))) {
			req.store.records(shop.id, "fares").add(item);
		}
		return Reply.ok(shown(item));
	}

	private static Reply delCustomFare(ApiRequest req) {
		Store.Shop shop = req.shop();
		JsonObject item = shop == null ? null : findFare(req, shop);
		if (item == null) {
			return Reply.fail("该运费设置不存在");
		}
		req.store.records(shop.id, "fares").remove(item);
		return Reply.ok(new JsonObject());
	}

	/** The provinces of the shop's other fare items. */
	private static List<String> takenProvinces(ApiRequest req, Store.Shop shop, JsonObject except) {
		List<String> taken = new ArrayList<>();
		for (JsonObject other : req.store.records(shop.id, "fares")) {
			if (other != except) {
				for (JsonElement id : other.getAsJsonArray("district")) {
					taken.add(id.getAsString());
				}
			}
		}
		return taken;
	}

	/** The areas and the provinces still free for item id (status 1: the item has it). */
	private static Reply districts(ApiRequest req) {
		Store.Shop shop = req.shop();
		if (shop == null) {
			return Reply.fail("店铺不存在");
		}
		JsonObject item = findFare(req, shop);
		List<String> taken = takenProvinces(req, shop, item);
		List<String> own = new ArrayList<>();
		if (item != null) {
			for (JsonElement id : item.getAsJsonArray("district")) {
				own.add(id.getAsString());
			}
		}
		JsonObject select = new JsonObject();
		for (int a = 0; a < AREAS.length; a++) {
			JsonObject list = new JsonObject();
			boolean all = true;
			for (int p = 1; p < AREAS[a].length; p++) {
				String[] province = AREAS[a][p].split(":");
				if (!taken.contains(province[0])) {
					JsonObject entry = new JsonObject();
					entry.addProperty("name", province[1]);
					entry.addProperty("status", own.contains(province[0]) ? 1 : 0);
					all &= own.contains(province[0]);
					list.add(province[0], entry);
				}
			}
			if (list.size() > 0) {
				JsonObject area = new JsonObject();
				area.addProperty("name", AREAS[a][0]);
				area.addProperty("status", all ? 1 : 0);
				area.add("list", list);
				select.add(String.valueOf(a + 1), area);
			}
		}
		JsonObject result = new JsonObject();
		result.add("select", select);
		return Reply.ok(result);
	}

	private static Map<String, String> provinces() {
		Map<String, String> names = new LinkedHashMap<>();
		for (String[] area : AREAS) {
			for (int p = 1; p < area.length; p++) {
				names.put(area[p].split(":")[0], area[p].split(":")[1]);
			}
		}
		return names;
	}

	/** fare (unified mode), start_price ("-1": no free-over threshold), list: the items kept. */
	private static Reply saveFare(ApiRequest req) {
		Store.Shop shop = req.shop();
		if (shop == null) {
			return Reply.fail("店铺不存在");
		}
		JsonArray list = JsonParser.parseString(req.param("list").isEmpty() ? "[]" : req.param("list")).getAsJsonArray();
		List<JsonObject> fares = req.store.records(shop.id, "fares");
		List<JsonObject> kept = new ArrayList<>();
		for (JsonElement element : list) {
			JsonObject sent = element.getAsJsonObject();
			JsonObject item = Store.find(fares, "id", text(sent, "id", ""));
			if (item == null) {
				return Reply.fail("有地区还未选择哦");
			}
			for (String key : new String[] {"fare", "num", "inc_num", "inc_fare"}) {
				item.addProperty(key, text(sent, key, "-1"));
			}
			kept.add(item);
		}
		fares.retainAll(kept);
		JsonObject info = shop.info;
		info.addProperty("is_fare_custom", list.size() > 0 ? "1" : "0");
		if (req.params.containsKey("fare")) {
			info.addProperty("fare", req.param("fare"));
		}
		String start = req.param("start_price");
		boolean free = !start.isEmpty() && !"-1".equals(start);
		info.addProperty("isfree", free ? "1" : "0");
		info.addProperty("start_price", free ? start : "");
		return Reply.ok(new JsonObject());
	}

	// ---------------------------------------------------------------- pages

	/** mall/<domain or id>[/f/N]: the shop's home as a buyer sees it. */
	private static Reply homePage(ApiRequest req) {
		String key = req.rawPath.split("/")[1];
		for (Store.Shop shop : req.store.shops.values()) {
			if (key.equals(shop.id) || key.equalsIgnoreCase(text(shop.info, "two_domain_names", ""))) {
				HomeApi.visit(req, shop.id);
				String logo = text(shop.info, "logo_pic", "");
				return Reply.html(page(text(shop.info, "name", ""),
						(logo.isEmpty() ? "" : "<img src=\"" + logo + "\" width=\"80\">")
								+ "<p>" + escape(text(shop.info, "notice", "")) + "</p>"));
			}
		}
		return Reply.html(page("店铺不存在", ""));
	}

	/** 妙店街: the shops that have a name, oldest first, each linking to its home. */
	private static Reply streetPage(ApiRequest req) {
		List<Store.Shop> shops = new ArrayList<>(req.store.shops.values());
		shops.sort((a, b) -> Integer.parseInt(a.id) - Integer.parseInt(b.id));
		StringBuilder list = new StringBuilder("<ul>");
		for (Store.Shop shop : shops) {
			if (!text(shop.info, "name", "").isEmpty()) {
				list.append("<li>").append(homeLink(req, shop)).append("</li>");
			}
		}
		return Reply.html(page("妙店街", list.append("</ul>").toString()));
	}

	/** The bank card form; its POST (card_name, bank_name, card_num) binds the card. */
	private static Reply updateCardPage(ApiRequest req) {
		Store.Shop shop = req.shop();
		if (shop == null) {
			return Reply.html(page("店铺不存在", ""));
		}
		JsonObject bank = payways(shop).getAsJsonObject("bank");
		if (req.params.containsKey("card_num")) {
			if (req.param("card_name").isEmpty() || req.param("bank_name").isEmpty()
					|| !req.param("card_num").matches("\\d{12,19}")) {
				return Reply.html(page("绑定银行卡", "<p>请填写开户人、开户银行和正确的银行卡号</p>" + cardForm(req, bank)));
			}
			for (String key : new String[] {"card_name", "bank_name", "card_num"}) {
				bank.addProperty(key, req.param(key));
			}
			return cardInfoPage(req);
		}
		return Reply.html(page("绑定银行卡", cardForm(req, bank)));
	}

	private static String cardForm(ApiRequest req, JsonObject bank) {
		return "<form method=\"post\" action=\"/" + req.rawPath + "/\">"
				+ "<p>开户人 <input name=\"card_name\" value=\"" + escape(text(bank, "card_name", "")) + "\"></p>"
				+ "<p>开户银行 <input name=\"bank_name\" value=\"" + escape(text(bank, "bank_name", "")) + "\"></p>"
				+ "<p>银行卡号 <input name=\"card_num\" value=\"" + escape(text(bank, "card_num", "")) + "\"></p>"
				+ "<p><button type=\"submit\">保存</button></p></form>";
	}

	private static Reply cardInfoPage(ApiRequest req) {
		Store.Shop shop = req.shop();
		if (shop == null) {
			return Reply.html(page("店铺不存在", ""));
		}
		JsonObject bank = payways(shop).getAsJsonObject("bank");
		String number = text(bank, "card_num", "");
		String edit = "<p><a href=\"/" + req.rawPath.replaceFirst("(?i)htmlCardInfo", "htmlUpdateCard")
				+ "/\">修改收款信息</a></p>";
		return Reply.html(page("收款银行卡", number.isEmpty() ? "<p>尚未绑定银行卡</p>" + edit
				: "<p>" + escape(text(bank, "card_name", "")) + "</p><p>" + escape(text(bank, "bank_name", ""))
						+ "</p><p>" + (number.length() < 8 ? number : number.substring(0, 4) + " **** " + number.substring(number.length() - 4))
						+ "</p>" + edit));
	}

	// ---------------------------------------------------------------- values

	/** How long ago the shop last joined or left the seven-day returns. */
	private static long joinedFor(JsonObject info) {
		return System.currentTimeMillis() - (info.has("seven_time") ? info.get("seven_time").getAsLong() : 0);
	}

	private static String text(JsonObject json, String key, String absent) {
		JsonElement value = json.get(key);
		return value == null || value.isJsonNull() ? absent : value.getAsString();
	}

	private static int number(JsonObject json, String key, int absent) {
		JsonElement value = json.get(key);
		return value == null || value.isJsonNull() ? absent : value.getAsInt();
	}
}
