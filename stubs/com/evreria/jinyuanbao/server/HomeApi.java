/*
 * Replacement server (stubs/, the project's own code): the home tab's summary and the statistics,
 * computed from the shop's records (field names as the app's requests and replies name them):
 *   orders      status (1 awaiting payment ... 8 closed), ctime, total_price, goods_count or goodslist
 *   income      total_price, ctime, status ("0" confirmed, else still expected)
 *   withdrawals proxy_money
 *   visits      ctime, visitor (who: the uv), source (the /f/<n> of a shared link: 1 WeChat,
 *               2 Moments, 3 Weibo, 4 QQ, 5 QZone; else other); one is recorded (visit) when a
 *               buyer opens the shop's home, a product's or a promotion's page
 *   fans        ctime (followed), last_login_time (active), unsubscribe_time (unfollowed)
 *   keywords, menus  {name, user, msg} counts of the WeChat account's keywords and menu items
 *   notices     status ("0" unread), promotions start_time/end_time
 *   assistant   the 妙店小助手 messages: id, ctime (seconds), content {typeId, title, msg}, status
 *               ("0" unread, "1" once listed)
 * and from the server-wide "adverts" {imgUrl, advUrl, advOnline} and "splash" {img}. Also the page
 * of the 分享推广 tile: the shop's links, the channels a share adds and the visits through each.
 * A time is epoch seconds (or milliseconds) or text that starts with yyyy-MM-dd.
 */
package com.evreria.jinyuanbao.server;

import static com.evreria.jinyuanbao.server.ApiRequest.number;
import static com.evreria.jinyuanbao.server.Endpoint.inShop;
import static com.evreria.jinyuanbao.server.Reply.escape;
import static com.evreria.jinyuanbao.server.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class HomeApi {
	private static final String[] SOURCES = {"other", "weixin", "pengyou", "sinaweibo", "qq", "qzone"};
	/** The sources as the statistics screen names them. */
	private static final String[] SOURCE_NAMES = {"其他", "微信好友", "朋友圈", "新浪微博", "QQ", "QQ空间"};
	private static final DateTimeFormatter MONTH_DAY = DateTimeFormatter.ofPattern("MM-dd");
	private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyy-MM");
	/** Rows of one page of the daily fan figures. */
	private static final int LIVE_PAGE = 10;

	private HomeApi() {
	}

	static void register(ReplacementServer server) {
		server.on("App/AppShopweb/index", inShop(HomeApi::index));
		server.on("App/AppShopweb/ajaxrefreshnumbershow", inShop(HomeApi::numbers));
		server.on("App/AppShopweb/ajaxrefreshordersinfo", inShop(HomeApi::orderNumbers));
		server.on("SaleStatistic/getAllMallStatisticForApp", inShop(HomeApi::mallStatistic));
		server.on("SaleStatistic/getVisitorStatisticDetailForApp", inShop(HomeApi::visitorDetail));
		server.on("SaleStatistic/getOrderStatisticDetailForApp", inShop(HomeApi::orderDetail));
		server.on("SaleStatistic/getIncomeStatisticDetailForApp", inShop(HomeApi::incomeDetail));
		server.on("Statistics/ajaxDataStatisticsForApp", inShop(HomeApi::fanStatistic));
		server.on("Statistics/getUserStatByRange", inShop(HomeApi::fanRange));
		server.on("Statistics/ajaxUserActive4Phone", inShop(HomeApi::fanLive));
		server.on("AppAssistant/assistantList", inShop(HomeApi::assistantList));
		server.on("commission/htmlusertype", HomeApi::sharePage);
	}

	// ---------------------------------------------------------------- home tab

	private static Reply index(ApiRequest req, Store.Shop shop) {
		JsonObject result = new JsonObject();
		List<JsonObject> splash = req.store.records("", "splash");
		result.addProperty("img", splash.isEmpty() ? "" : text(last(splash), "img"));
		boolean closed = false;
		for (JsonObject order : req.store.records(shop.id, "orders")) {
			closed |= "8".equals(text(order, "status"));
		}
		result.addProperty("hide", closed ? 0 : 1);
		boolean unread = false;
		for (JsonObject notice : req.store.records(shop.id, "notices")) {
			unread |= "0".equals(text(notice, "status"));
		}
		result.addProperty("notice", unread ? 1 : 0);
		result.addProperty("discount", promotionRunning(req.store.records(shop.id, "promotions")) ? 1 : 0);
		List<JsonObject> adverts = req.store.records("", "adverts");
		JsonObject advertise = new JsonObject();
		for (String key : new String[] {"imgUrl", "advUrl"}) {
			advertise.addProperty(key, adverts.isEmpty() ? "" : text(last(adverts), key));
		}
		advertise.addProperty("advOnline", adverts.isEmpty() ? 0 : (int) num(last(adverts), "advOnline"));
		result.add("advertise", advertise);
		result.add("orders", orderCounts(req.store.records(shop.id, "orders")));
		JsonObject numbers = homeNumbers(req.store, shop);
		result.add("income", numbers.get("income"));
		result.add("visitor", numbers.get("visitor"));
		return Reply.ok(result);
	}

	private static Reply numbers(ApiRequest req, Store.Shop shop) {
		return Reply.ok(homeNumbers(req.store, shop));
	}

	private static Reply orderNumbers(ApiRequest req, Store.Shop shop) {
		JsonObject result = new JsonObject();
		result.add("orders", orderCounts(req.store.records(shop.id, "orders")));
		return Reply.ok(result);
	}

	/** All orders, those awaiting delivery (status 2, a badge) and the refund requests (status 6). */
	private static JsonObject orderCounts(List<JsonObject> orders) {
		int wait = 0;
		int cancel = 0;
		for (JsonObject order : orders) {
			wait += "2".equals(text(order, "status")) ? 1 : 0;
			cancel += "6".equals(text(order, "status")) ? 1 : 0;
		}
		JsonObject counts = new JsonObject();
		counts.addProperty("allNum", String.valueOf(orders.size()));
		counts.addProperty("waitNum", String.valueOf(wait));
		counts.addProperty("cancelNum", String.valueOf(cancel));
		return counts;
	}

	/** visitor {today, seven} and income {expect, have, notice}, each figure {number, unit}. */
	private static JsonObject homeNumbers(Store store, Store.Shop shop) {
		List<JsonObject> visits = store.records(shop.id, "visits");
		LocalDate today = LocalDate.now();
		int seven = 0;
		for (int i = 0; i < 7; i++) {
			seven += uv(visits, today.minusDays(i));
		}
		JsonObject visitor = new JsonObject();
		visitor.add("today", count(uv(visits, today)));
		visitor.add("seven", count(seven));

		double expect = 0;
		for (JsonObject income : store.records(shop.id, "income")) {
			expect += "0".equals(text(income, "status")) ? 0 : num(income, "total_price");
		}
		double have = 0;
		for (JsonObject withdrawal : store.records(shop.id, "withdrawals")) {
			have += num(withdrawal, "proxy_money");
		}
		JsonObject income = new JsonObject();
		income.add("expect", money(expect));
		income.add("have", money(have));
		income.addProperty("notice", payoutBound(shop) ? "0" : "1");

		JsonObject result = new JsonObject();
		result.add("visitor", visitor);
		result.add("income", income);
		return result;
	}

	/** A count as the home tab shows it: whole below 10000, else ten-thousands with 2 decimals. */
	private static JsonObject count(int n) {
		return n < 10000 ? numberUnit(String.valueOf(n), "") : numberUnit(String.format(Locale.ROOT, "%.2f", n / 10000.0), "万");
	}

	/** An amount: always 2 decimals (the home tab splits at the "."), ten-thousands from 10000 on. */
	private static JsonObject money(double yuan) {
		return yuan < 10000 ? numberUnit(amount(yuan), "") : numberUnit(amount(yuan / 10000), "万");
	}

	private static JsonObject numberUnit(String number, String unit) {
		JsonObject json = new JsonObject();
		json.addProperty("number", number);
		json.addProperty("unit", unit);
		return json;
	}

	/** A bank card (the shop's paywaylist.bank.card_num) or an Alipay account (paywaylist.alipaygetway) is set. */
	static boolean payoutBound(Store.Shop shop) {
		JsonObject pay = MallApi.payways(shop);
		return !text(pay.getAsJsonObject("bank"), "card_num").isEmpty() || !text(pay, "alipaygetway").isEmpty();
	}

	private static boolean promotionRunning(List<JsonObject> promotions) {
		LocalDateTime now = LocalDateTime.now();
		for (JsonObject promotion : promotions) {
			LocalDateTime start = dateTime(text(promotion, "start_time"));
			LocalDateTime end = dateTime(text(promotion, "end_time"));
			if (start != null && end != null && !now.isBefore(start) && !now.isAfter(end)) {
				return true;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- sales statistics

	/** Today's figures and the last 7 days (oldest first) of visitors, orders and income. */
	private static Reply mallStatistic(ApiRequest req, Store.Shop shop) {
		List<JsonObject> visits = req.store.records(shop.id, "visits");
		List<JsonObject> orders = req.store.records(shop.id, "orders");
		LocalDate today = LocalDate.now();
		JsonObject result = new JsonObject();
		JsonObject visitor = new JsonObject();
		visitor.add("today", visitorDay(visits, today));
		visitor.add("seven", days(7, day -> visitorDay(visits, day)));
		result.add("visitor", visitor);
		JsonObject order = new JsonObject();
		order.add("today", orderDay(orders, today));
		order.add("seven", days(7, day -> orderDay(orders, day)));
		result.add("order", order);
		JsonObject income = new JsonObject();
		income.add("today", incomeDay(orders, today));
		income.add("seven", days(7, day -> incomeDay(orders, day)));
		result.add("income", income);
		return Reply.ok(result);
	}

	/** 90 days of visitors, and the share of each source yesterday, in the last 7 and 30 days, ever. */
	private static Reply visitorDetail(ApiRequest req, Store.Shop shop) {
		List<JsonObject> visits = req.store.records(shop.id, "visits");
		LocalDate today = LocalDate.now();
		JsonObject source = new JsonObject();
		source.add("yestoday", sources(visits, today.minusDays(1), today.minusDays(1)));
		source.add("lastweek", sources(visits, today.minusDays(6), today));
		source.add("lastmonth", sources(visits, today.minusDays(29), today));
		source.add("total", sources(visits, LocalDate.MIN, LocalDate.MAX));
		JsonObject result = new JsonObject();
		result.add("ninety", days(90, day -> visitorDay(visits, day)));
		result.add("source", source);
		return Reply.ok(result);
	}

	private static Reply orderDetail(ApiRequest req, Store.Shop shop) {
		List<JsonObject> orders = req.store.records(shop.id, "orders");
		JsonArray ninety = days(90, day -> orderDay(orders, day));
		int num = 0;
		int items = 0;
		for (JsonElement day : ninety) {
			num += Integer.parseInt(text(day.getAsJsonObject(), "order_num"));
			items += Integer.parseInt(text(day.getAsJsonObject(), "order_item_num"));
		}
		JsonObject result = new JsonObject();
		result.addProperty("num", String.valueOf(num));
		result.addProperty("total_item", String.valueOf(items));
		result.add("ninety", ninety);
		return Reply.ok(result);
	}

	private static Reply incomeDetail(ApiRequest req, Store.Shop shop) {
		List<JsonObject> orders = req.store.records(shop.id, "orders");
		JsonArray ninety = days(90, day -> incomeDay(orders, day));
		double total = 0;
		for (JsonElement day : ninety) {
			total += num(day.getAsJsonObject(), "order_price");
		}
		JsonObject result = new JsonObject();
		result.addProperty("total_price", amount(total));
		result.add("ninety", ninety);
		return Reply.ok(result);
	}

	private interface DayFigures {
		JsonObject of(LocalDate day);
	}

	/** The figures of the last n days, oldest first, each with its day (yyyy-MM-dd). */
	private static JsonArray days(int n, DayFigures figures) {
		JsonArray days = new JsonArray();
		LocalDate today = LocalDate.now();
		for (int i = n - 1; i >= 0; i--) {
			JsonObject day = figures.of(today.minusDays(i));
			day.addProperty("day", today.minusDays(i).toString());
			days.add(day);
		}
		return days;
	}

	private static JsonObject visitorDay(List<JsonObject> visits, LocalDate day) {
		int pv = 0;
		for (JsonObject visit : visits) {
			pv += day.equals(day(visit, "ctime")) ? 1 : 0;
		}
		JsonObject json = new JsonObject();
		json.addProperty("uv", String.valueOf(uv(visits, day)));
		json.addProperty("pv", String.valueOf(pv));
		return json;
	}

	private static int uv(List<JsonObject> visits, LocalDate day) {
		Set<String> visitors = new HashSet<>();
		for (JsonObject visit : visits) {
			if (day.equals(day(visit, "ctime"))) {
				visitors.add(text(visit, "visitor"));
			}
		}
		return visitors.size();
	}

	/** Percentages (0-100) of the visits between from and to (inclusive) by source. */
	private static JsonObject sources(List<JsonObject> visits, LocalDate from, LocalDate to) {
		int[] counts = sourceCounts(visits, from, to);
		int all = 0;
		for (int count : counts) {
			all += count;
		}
		JsonObject json = new JsonObject();
		for (int i = 0; i < SOURCES.length; i++) {
			json.addProperty(SOURCES[i], all == 0 ? 0 : 100.0 * counts[i] / all);
		}
		return json;
	}

	/** The visits between from and to (inclusive) by source, as SOURCES orders them. */
	private static int[] sourceCounts(List<JsonObject> visits, LocalDate from, LocalDate to) {
		int[] counts = new int[SOURCES.length];
		for (JsonObject visit : visits) {
			LocalDate day = day(visit, "ctime");
			if (day != null && !day.isBefore(from) && !day.isAfter(to)) {
				int source = SOURCES.length;
				try {
					source = Integer.parseInt(text(visit, "source"));
				} catch (NumberFormatException other) {
					// counted as other
				}
				counts[source > 0 && source < SOURCES.length ? source : 0]++;
			}
		}
		return counts;
	}

	/** A buyer opened one of the shop's pages: a visit, its source the channel of the link (/f/<n>). */
	static void visit(ApiRequest req, String shopId) {
		JsonObject visit = new JsonObject();
		visit.addProperty("ctime", Store.now());
		visit.addProperty("visitor", req.visitor);
		visit.addProperty("source", req.segment("f"));
		req.store.records(shopId, "visits").add(visit);
	}

	/** commission/htmlusertype: the shop's link by channel with the visits through each, its products' links. */
	private static Reply sharePage(ApiRequest req) {
		Store.Shop shop = req.shop();
		if (shop == null) {
			return Reply.html(Reply.page("店铺不存在", ""));
		}
		int[] visits = sourceCounts(req.store.records(shop.id, "visits"), LocalDate.MIN, LocalDate.MAX);
		String home = MallApi.homeUrl(req, shop);
		StringBuilder body = new StringBuilder("<p>").append(escape(text(shop.info, "name")))
				.append("</p><table><tr><th>渠道</th><th>店铺链接</th><th>浏览量</th></tr>");
		for (int i = 1; i <= SOURCES.length; i++) {
			int source = i % SOURCES.length; // other last: the link without a channel
			body.append("<tr><td>").append(SOURCE_NAMES[source]).append("</td><td>")
					.append(escape(home + (source == 0 ? "" : "/f/" + source))).append("</td><td>")
					.append(visits[source]).append("</td></tr>");
		}
		body.append("</table><h4>商品链接</h4><p>分享到各渠道时同样在链接后加 /f/编号</p><table>");
		for (JsonObject p : req.store.records(shop.id, "products")) {
			body.append("<tr><td>").append(escape(text(p, "name"))).append("</td><td>")
					.append(escape(ProductApi.previewUrl(req, shop.id, p))).append("</td></tr>");
		}
		return Reply.html(Reply.page("分享推广", body.append("</table>").toString()));
	}

	/** Orders that came to a deal: paid and neither returned (7) nor closed (8). */
	static boolean deal(JsonObject order) {
		String status = text(order, "status");
		return !status.equals("1") && !status.equals("7") && !status.equals("8");
	}

	private static JsonObject orderDay(List<JsonObject> orders, LocalDate day) {
		int num = 0;
		int items = 0;
		for (JsonObject order : orders) {
			if (deal(order) && day.equals(day(order, "ctime"))) {
				num++;
				items += items(order);
			}
		}
		JsonObject json = new JsonObject();
		json.addProperty("order_num", String.valueOf(num));
		json.addProperty("order_item_num", String.valueOf(items));
		return json;
	}

	private static int items(JsonObject order) {
		JsonElement goods = order.get("goodslist");
		if (goods == null || !goods.isJsonArray()) {
			return (int) num(order, "goods_count");
		}
		int items = 0;
		for (JsonElement item : goods.getAsJsonArray()) {
			items += (int) num(item.getAsJsonObject(), "goods_count");
		}
		return items;
	}

	private static JsonObject incomeDay(List<JsonObject> orders, LocalDate day) {
		double price = 0;
		for (JsonObject order : orders) {
			price += deal(order) && day.equals(day(order, "ctime")) ? num(order, "total_price") : 0;
		}
		JsonObject json = new JsonObject();
		json.addProperty("order_price", amount(price));
		return json;
	}

	// ---------------------------------------------------------------- fans

	/** New, active and unfollowed fans today, yesterday and the day before; keyword and menu counts. */
	private static Reply fanStatistic(ApiRequest req, Store.Shop shop) {
		List<JsonObject> fans = req.store.records(shop.id, "fans");
		LocalDate today = LocalDate.now();
		JsonArray user = new JsonArray();
		for (int i = 0; i < 3; i++) {
			JsonObject row = fanRow(fans, today.minusDays(i), today.minusDays(i));
			row.addProperty("day", today.minusDays(i).toString());
			user.add(row);
		}
		JsonObject result = new JsonObject();
		result.add("user", user);
		result.add("keywords", Reply.GSON.toJsonTree(req.store.records(shop.id, "keywords")));
		result.add("menu", Reply.GSON.toJsonTree(req.store.records(shop.id, "menus")));
		return Reply.ok(result);
	}

	/** range week: the last 7 days; month: the last 4 weeks; quarter: this month and the 2 before. Oldest first. */
	private static Reply fanRange(ApiRequest req, Store.Shop shop) {
		List<JsonObject> fans = req.store.records(shop.id, "fans");
		LocalDate today = LocalDate.now();
		String range = req.param("range");
		int n = range.equals("week") ? 7 : range.equals("month") ? 4 : range.equals("quarter") ? 3 : 0;
		if (n == 0) {
			return Reply.fail("统计范围错误");
		}
		JsonArray user = new JsonArray();
		for (int i = n - 1; i >= 0; i--) {
			LocalDate from;
			LocalDate to;
			String label;
			if (range.equals("week")) {
				from = to = today.minusDays(i);
				label = from.format(MONTH_DAY);
			} else if (range.equals("month")) {
				to = today.minusWeeks(i);
				from = to.minusDays(6);
				label = from.format(MONTH_DAY) + "~" + to.format(MONTH_DAY);
			} else {
				from = today.minusMonths(i).withDayOfMonth(1);
				to = from.plusMonths(1).minusDays(1);
				label = from.format(MONTH);
			}
			JsonObject row = fanRow(fans, from, to);
			row.addProperty("day", label);
			user.add(row);
		}
		JsonObject result = new JsonObject();
		result.add("user", user);
		return Reply.ok(result);
	}

	/** Daily rows, newest first, older than time (a date) when given, back to the first fan. */
	private static Reply fanLive(ApiRequest req, Store.Shop shop) {
		List<JsonObject> fans = req.store.records(shop.id, "fans");
		LocalDate first = LocalDate.now();
		for (JsonObject fan : fans) {
			LocalDate followed = day(fan, "ctime");
			first = followed != null && followed.isBefore(first) ? followed : first;
		}
		LocalDate day = req.param("time").isEmpty() ? LocalDate.now() : LocalDate.parse(req.param("time")).minusDays(1);
		JsonArray rows = new JsonArray();
		for (; rows.size() < LIVE_PAGE && !day.isBefore(first); day = day.minusDays(1)) {
			JsonObject row = fanRow(fans, day, day);
			row.addProperty("date", day.toString());
			rows.add(row);
		}
		JsonObject result = new JsonObject();
		result.add("userActives", rows);
		return Reply.ok(result);
	}

	/** inc, act and dec of the days from..to, and total: the fans following at its end. */
	private static JsonObject fanRow(List<JsonObject> fans, LocalDate from, LocalDate to) {
		int inc = 0;
		int act = 0;
		int dec = 0;
		int total = 0;
		for (JsonObject fan : fans) {
			LocalDate followed = day(fan, "ctime");
			LocalDate active = day(fan, "last_login_time");
			LocalDate left = day(fan, "unsubscribe_time");
			inc += within(followed, from, to) ? 1 : 0;
			act += within(active, from, to) ? 1 : 0;
			dec += within(left, from, to) ? 1 : 0;
			total += followed != null && !followed.isAfter(to) && (left == null || left.isAfter(to)) ? 1 : 0;
		}
		JsonObject json = new JsonObject();
		json.addProperty("inc", String.valueOf(inc));
		json.addProperty("act", String.valueOf(act));
		json.addProperty("dec", String.valueOf(dec));
		json.addProperty("total", String.valueOf(total));
		return json;
	}

	private static boolean within(LocalDate day, LocalDate from, LocalDate to) {
		return day != null && !day.isBefore(from) && !day.isAfter(to);
	}

	// ---------------------------------------------------------------- 妙店小助手

	/** page (from 1) of num messages, newest first; the messages listed are read. */
	private static Reply assistantList(ApiRequest req, Store.Shop shop) {
		List<JsonObject> all = new ArrayList<>(req.store.records(shop.id, "assistant"));
		all.sort((a, b) -> Double.compare(num(b, "ctime"), num(a, "ctime")));
		int num = Math.max(1, number(req.param("num"), 0));
		int page = Math.max(1, number(req.param("page"), 0));
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * num; i < Math.min(all.size(), page * num); i++) {
			all.get(i).addProperty("status", "1");
			list.add(all.get(i));
		}
		JsonObject result = new JsonObject();
		result.add("list", list);
		return Reply.ok(result);
	}

	// ---------------------------------------------------------------- fields

	private static JsonObject last(List<JsonObject> records) {
		return records.get(records.size() - 1);
	}

	private static double num(JsonObject json, String key) {
		try {
			return Double.parseDouble(text(json, key).trim());
		} catch (NumberFormatException none) {
			return 0;
		}
	}

	private static String amount(double yuan) {
		return String.format(Locale.ROOT, "%.2f", yuan);
	}

	/** The day of a time field, null if it has none. */
	private static LocalDate day(JsonObject record, String key) {
		String time = text(record, key).trim();
		if (time.matches("\\d+")) {
			long seconds = Long.parseLong(time);
			seconds = seconds > 100000000000L ? seconds / 1000 : seconds;
			return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate();
		}
		LocalDateTime dateTime = dateTime(time);
		return dateTime == null ? null : dateTime.toLocalDate();
	}

	/** "yyyy-MM-dd[ HH:mm[:ss]]", null if not such a text. */
	private static LocalDateTime dateTime(String time) {
		try {
			String text = time.trim().replace(' ', 'T');
			return LocalDateTime.parse(text.length() == 10 ? text + "T00:00:00" : text.length() == 16 ? text + ":00" : text);
		} catch (RuntimeException none) {
			return null;
		}
	}
}
