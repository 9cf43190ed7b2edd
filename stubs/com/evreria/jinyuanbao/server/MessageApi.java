/*
 * Replacement server (stubs/, the project's own code): notices, the assistant's messages, fans' messages and push bindings.
 * Endpoints are added here with server.on(path, endpoint) / server.onPrefix(prefix, endpoint).
 *
 * Records (per shop, the field names HomeApi reads too): "notices" {id, title, description, picture, time,
 * status "0" unread / "1" read}; "assistant" {id, ctime, content{title, msg, typeId}, status "0" unread};
 * "fans" {openid, nickname, headimgurl, sex, province, city, ...}; "messages" {msgid, openid, content,
 * direction "in" (from the fan) / "out" (the shop's reply), time (epoch seconds), unread "1"/""}; "push"
 * {client_id | user_id + channel_id, online}. Of the whole server: "pushes" {id, url}. The IM's nicknames
 * come from the accounts (their shop's name) and the shop's "customers" (name by mobile).
 */
package com.evreria.jinyuanbao.server;

import static com.evreria.jinyuanbao.server.ApiRequest.number;
import static com.evreria.jinyuanbao.server.Endpoint.inShop;
import static com.evreria.jinyuanbao.server.Store.find;
import static com.evreria.jinyuanbao.server.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MessageApi {
	private static final int PAGE_SIZE = 10;

	private MessageApi() {
	}

	static void register(ReplacementServer server) {
		server.on("Notice/ajaxList", inShop(MessageApi::noticeList));
		server.onPrefix("Notice/ajaxShow/", MessageApi::noticePage);
		server.on("Message/ajaxMessageList", inShop(MessageApi::messageList));
		server.on("Message/ajaxMessageInfo", inShop(MessageApi::messageInfo));
		server.on("Message/ajaxMessageAnswer", inShop(MessageApi::messageAnswer));
		server.on("baidupush/bind2", inShop(MessageApi::bindPush));
		server.on("Baidupush/offline", inShop(MessageApi::offlinePush));
		server.on("Baidupush/findPushUrl", MessageApi::findPushUrl);
		server.on("alibaichuan/imUserisNick", MessageApi::imNicks);
	}

	/** page (from 1): the shop's notices newest first, 10 a page; the summary of the shop's assistant messages. */
	private static Reply noticeList(ApiRequest req, Store.Shop shop) {
		List<JsonObject> notices = new ArrayList<>(req.store.records(shop.id, "notices"));
		Collections.reverse(notices);
		int page = Math.max(1, number(req.param("page"), 1));
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(notices.size(), page * PAGE_SIZE); i++) {
			JsonObject row = notices.get(i).deepCopy();
			row.addProperty("status", "1".equals(text(row, "status")) ? "1" : "0");
			list.add(row);
		}
		List<JsonObject> items = req.store.records(shop.id, "assistant");
		int unread = 0;
		JsonObject latest = null;
		for (JsonObject item : items) {
			unread += "1".equals(text(item, "status")) ? 0 : 1;
			if (latest == null || item.get("ctime").getAsLong() >= latest.get("ctime").getAsLong()) {
				latest = item;
			}
		}
		JsonObject assistant = new JsonObject();
		assistant.addProperty("unreadnum", unread);
		assistant.add("content", latest == null ? new JsonObject() : latest.get("content"));
		JsonObject result = new JsonObject();
		result.add("list", list);
		result.add("assistantlist", assistant);
		return Reply.ok(result);
	}

	/** Notice/ajaxShow/id/{id}/company_id/{cid}: the notice's page; the company's shop has read it. */
	private static Reply noticePage(ApiRequest req) {
		String[] segments = req.rawPath.split("/");
		Map<String, String> path = new LinkedHashMap<>();
		for (int i = 2; i + 1 < segments.length; i += 2) {
			path.put(segments[i], segments[i + 1]);
		}
		Store.Company company = req.store.companies.get(path.getOrDefault("company_id", ""));
		for (Store.Shop shop : company == null ? new ArrayList<Store.Shop>() : company.shops) {
			for (JsonObject n : req.store.records(shop.id, "notices")) {
				if (text(n, "id").equals(path.get("id"))) {
					n.addProperty("status", "1");
					return Reply.html("<html><body><h3>" + text(n, "title") + "</h3><p>" + text(n, "time") + "</p><div>"
							+ text(n, "description") + "</div></body></html>");
				}
			}
		}
		return Reply.html("<html><body><p>通知不存在</p></body></html>");
	}

	private static long time(JsonObject message) {
		return Long.parseLong(text(message, "time"));
	}

	/** The shop's messages, newest first. */
	private static List<JsonObject> newestFirst(List<JsonObject> messages) {
		List<JsonObject> sorted = new ArrayList<>(messages);
		sorted.sort(Comparator.comparingLong(MessageApi::time).thenComparingInt(m -> number(text(m, "msgid"), 0)).reversed());
		return sorted;
	}

	/** A message as model.Message reads it, with the fan's nickname, avatar and user_info. */
	private static JsonObject row(Store.Shop shop, ApiRequest req, JsonObject m) {
		JsonObject row = m.deepCopy();
		JsonObject fan = find(req.store.records(shop.id, "fans"), "openid", text(m, "openid"));
		JsonObject userInfo = fan == null ? new JsonObject() : fan.deepCopy();
		row.addProperty("nickname", text(userInfo, "nickname"));
		row.addProperty("headimgurl", text(userInfo, "headimgurl"));
		row.add("user_info", userInfo);
		row.addProperty("showtime", new SimpleDateFormat("MM-dd HH:mm").format(new Date(time(m) * 1000)));
		return row;
	}

	/** msg_time (optional): one row per fan, their latest message, newest first; unread "1" while the fan has unread messages. */
	private static Reply messageList(ApiRequest req, Store.Shop shop) {
		long before = req.param("msg_time").isEmpty() ? Long.MAX_VALUE : Long.parseLong(req.param("msg_time"));
		Map<String, JsonObject> latest = new LinkedHashMap<>();
		Map<String, Boolean> unread = new LinkedHashMap<>();
		for (JsonObject m : newestFirst(req.store.records(shop.id, "messages"))) {
			latest.putIfAbsent(text(m, "openid"), m);
			unread.merge(text(m, "openid"), "1".equals(text(m, "unread")), Boolean::logicalOr);
		}
		JsonArray list = new JsonArray();
		for (JsonObject m : latest.values()) {
			if (time(m) < before) {
				JsonObject row = row(shop, req, m);
				row.addProperty("unread", unread.get(text(m, "openid")) ? "1" : "");
				list.add(row);
			}
		}
		JsonObject result = new JsonObject();
		result.add("message_list", list);
		return Reply.ok(result);
	}

	/** openid, msg_time (optional): the fan's messages newest first (older than msg_time), now read; micro_type of the shop's WeChat account. */
	private static Reply messageInfo(ApiRequest req, Store.Shop shop) {
		String openid = req.param("openid");
		long before = req.param("msg_time").isEmpty() ? Long.MAX_VALUE : Long.parseLong(req.param("msg_time"));
		JsonArray messages = new JsonArray();
		for (JsonObject m : newestFirst(req.store.records(shop.id, "messages"))) {
			if (text(m, "openid").equals(openid) && time(m) < before) {
				m.addProperty("unread", "");
				messages.add(row(shop, req, m));
			}
		}
		JsonObject result = new JsonObject();
		result.add("messages", messages);
		result.addProperty("micro_type", shop.info.has("micro_type") ? shop.info.get("micro_type").getAsString() : "");
		return Reply.ok(result);
	}

	/** openid, content: the shop's reply to the fan. */
	private static Reply messageAnswer(ApiRequest req, Store.Shop shop) {
		if (req.param("content").trim().isEmpty()) {
			return Reply.fail("回复内容不能为空");
		}
		if (find(req.store.records(shop.id, "fans"), "openid", req.param("openid")) == null) {
			return Reply.fail("该粉丝不存在");
		}
		JsonObject m = new JsonObject();
		m.addProperty("msgid", req.store.newId());
		m.addProperty("openid", req.param("openid"));
		m.addProperty("content", req.param("content"));
		m.addProperty("direction", "out");
		m.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
		m.addProperty("unread", "");
		req.store.records(shop.id, "messages").add(m);
		JsonObject result = new JsonObject();
		result.add("microid", shop.info.get("micro_id"));
		return Reply.ok(result);
	}

	/** The shop's binding of this device (client_id for Getui, user_id for Baidu), made if new. */
	private static JsonObject binding(Store.Shop shop, ApiRequest req) {
		String key = req.params.containsKey("client_id") ? "client_id" : "user_id";
		JsonObject b = find(req.store.records(shop.id, "push"), key, req.param(key));
		if (b == null) {
			b = new JsonObject();
			b.addProperty(key, req.param(key));
			req.store.records(shop.id, "push").add(b);
		}
		return b;
	}

	/** client_id (Getui) or user_id + channel_id (Baidu): the shop's pushes go to this device. */
	private static Reply bindPush(ApiRequest req, Store.Shop shop) {
		if (req.param("client_id").isEmpty() && req.param("user_id").isEmpty()) {
			return Reply.fail("缺少推送设备号");
		}
		JsonObject b = binding(shop, req);
		if (req.params.containsKey("channel_id")) {
			b.addProperty("channel_id", req.param("channel_id"));
		}
		b.addProperty("online", true);
		return Reply.ok("");
	}

	/** client_id: the device logged out; no pushes go to it. */
	private static Reply offlinePush(ApiRequest req, Store.Shop shop) {
		binding(shop, req).addProperty("online", false);
		return Reply.ok("");
	}

	/** pushid: the page of a push message. */
	private static Reply findPushUrl(ApiRequest req) {
		JsonObject push = find(req.store.records("", "pushes"), "id", req.param("pushid"));
		if (push == null) {
			return Reply.fail("推送消息不存在");
		}
		JsonObject result = new JsonObject();
		result.addProperty("url", text(push, "url"));
		return Reply.ok(result);
	}

	/**
	 * imUsers (JSON array of IM user ids: a mobile, perhaps after a letter prefix, which IMUserInfo
	 * drops while it waits): {imUsersNick: {id: nick}}, an account's shop name or a customer's name.
	 */
	private static Reply imNicks(ApiRequest req) {
		JsonObject nicks = new JsonObject();
		for (JsonElement id : JsonParser.parseString(req.param("imUsers")).getAsJsonArray()) {
			String mobile = id.getAsString().replaceFirst("^[A-Za-z]+", "");
			Store.Account account = req.store.accounts.get(mobile);
			JsonObject customer = req.shop() == null || mobile.isEmpty() ? null : find(req.store.records(req.shop().id, "customers"), "mobile", mobile);
			String nick = account != null && !account.company.shops.isEmpty() ? text(account.company.shops.get(0).info, "name")
					: customer != null ? text(customer, "name") : "";
			if (!nick.isEmpty()) {
				nicks.addProperty(id.getAsString(), nick);
			}
		}
		JsonObject result = new JsonObject();
		result.add("imUsersNick", nicks);
		return Reply.ok(result);
	}
}
