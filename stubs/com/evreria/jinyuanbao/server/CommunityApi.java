/*
 * Replacement server (stubs/, the project's own code): the community (weiquan APIUtil), under
 * the path weiquan/ (APIUtil's host points at <server>/weiquan/). Its own protocol: plain GET and
 * POST, no edata; replies {status, msg, data} (Reply.json).
 * Endpoints are added here with server.on(path, endpoint) / server.onPrefix(prefix, endpoint).
 *
 * One address, weiquan/index.php?app=api&ac=..&ts=.., the call named by ac and ts. Server-wide
 * records (shop id ""): circles {typeid, orderid, groupid, typename, typedesc, path, photo, icon},
 * slides {slideid, orderid, groupid, topicid, title, path, photo}, posts, comments, loves,
 * circle_messages and top_posts {topid, typeid, topicid}, all as the beans of weiquan.bean read
 * them. A user is a shop: userid = shopweb_id, username = its name, photo = its logo.
 */
package com.evreria.jinyuanbao.server;

import static com.evreria.jinyuanbao.server.ApiRequest.number;
import static com.evreria.jinyuanbao.server.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

final class CommunityApi {
	private static final String CIRCLES = "circles";
	private static final String SLIDES = "slides";
	private static final String POSTS = "posts";
	private static final String COMMENTS = "comments";
	private static final String LOVES = "loves";
	private static final String MESSAGES = "circle_messages";
	private static final String TOPS = "top_posts";

	private CommunityApi() {
	}

	static void register(ReplacementServer server) {
		server.onPrefix("weiquan/", CommunityApi::call);
	}

	private static Reply call(ApiRequest req) {
		switch (req.param("ac") + "/" + req.param("ts")) {
		case "group/type":
			return circles(req);
		case "group/onetype":
			return circle(req);
		case "group/slide":
			return slides(req);
		case "group/topiclist":
			return posts(req);
		case "group/top":
			return topPosts(req);
		case "topic/":
			return post(req);
		case "comment/list":
			return comments(req);
		case "comment/add":
		case "comment/recomment":
			return addComment(req);
		case "love/list":
			return loveUsers(req);
		case "love/add":
			return love(req);
		case "message/list":
			return messages(req);
		case "message/count":
			return messageCount(req);
		case "message/isread":
		case "message/delete":
			return changeMessage(req);
		case "photo/clean":
			return ok(null, "");
		case "add/topic":
			return addPost(req);
		default:
			return fail("没有这个接口：" + req.param("ac") + "/" + req.param("ts"));
		}
	}

	// ---------------------------------------------------------------- circles

	private static Reply circles(ApiRequest req) {
		JsonArray list = new JsonArray();
		for (JsonObject c : records(req, CIRCLES)) {
			list.add(circleOut(req, c));
		}
		return ok(list, "");
	}

	private static Reply circle(ApiRequest req) {
		JsonObject c = find(req, CIRCLES, "typeid", req.param("typeid"));
		return c == null ? fail("圈子不存在") : ok(circleOut(req, c), "");
	}

	/** The circle with its counts of posts and of the users who posted. */
	private static JsonObject circleOut(ApiRequest req, JsonObject c) {
		JsonObject out = fields(c, "typeid", "orderid", "groupid", "typename", "typedesc", "path", "photo", "icon");
		List<String> users = new ArrayList<>();
		int topics = 0;
		for (JsonObject p : records(req, POSTS)) {
			if (text(p, "typeid").equals(text(c, "typeid"))) {
				topics++;
				if (!users.contains(text(p, "userid"))) {
					users.add(text(p, "userid"));
				}
			}
		}
		out.addProperty("count_topic", String.valueOf(topics));
		out.addProperty("count_user", String.valueOf(users.size()));
		return out;
	}

	private static Reply slides(ApiRequest req) {
		JsonArray list = new JsonArray();
		for (JsonObject s : records(req, SLIDES)) {
			list.add(fields(s, "slideid", "orderid", "groupid", "topicid", "title", "path", "photo"));
		}
		return ok(list, "");
	}

	// ---------------------------------------------------------------- posts

	/** typeid, status (0 newest, 1 hot), userid (for islove), page, limit */
	private static Reply posts(ApiRequest req) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject p : records(req, POSTS)) {
			if (req.param("typeid").isEmpty() || text(p, "typeid").equals(req.param("typeid"))) {
				found.add(0, p);
			}
		}
		if (req.param("status").equals("1")) {
			found.sort(Comparator.comparingInt(p -> -(count(req, COMMENTS, p) + count(req, LOVES, p))));
		}
		JsonArray list = new JsonArray();
		for (JsonObject p : page(req, found)) {
			list.add(postOut(req, p, req.param("userid")));
		}
		return ok(listData(list), "");
	}

	/** topicid, userid: one post; counts a view. */
	private static Reply post(ApiRequest req) {
		JsonObject p = find(req, POSTS, "topicid", req.param("topicid"));
		if (p == null) {
			return fail("帖子不存在或已经删除");
		}
		p.addProperty("count_view", String.valueOf(number(text(p, "count_view"), 0) + 1));
		return ok(postOut(req, p, req.param("userid")), "");
	}

	/** typeid (, page, limit): the circle's pinned posts. */
	private static Reply topPosts(ApiRequest req) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject t : records(req, TOPS)) {
			JsonObject p = find(req, POSTS, "topicid", text(t, "topicid"));
			if (p != null && text(t, "typeid").equals(req.param("typeid"))) {
				JsonObject out = fields(p, "groupid", "typeid", "topicid", "title", "addtime");
				out.addProperty("topid", text(t, "topid"));
				found.add(out);
			}
		}
		return ok(listData(array(page(req, found))), "");
	}

	/** typeid, userid, content, photos (JSON array of URLs, or ""): {topicid}. */
	private static Reply addPost(ApiRequest req) {
		JsonObject circle = find(req, CIRCLES, "typeid", req.param("typeid"));
		if (circle == null) {
			return fail("请选择圈子");
		}
		if (req.store.shops.get(req.param("userid")) == null) {
			return fail("用户不存在");
		}
		JsonArray photos = req.param("photos").isEmpty() ? new JsonArray()
				: JsonParser.parseString(req.param("photos")).getAsJsonArray();
		String content = req.param("content").trim();
		if (content.isEmpty() && photos.size() == 0) {
			return fail("请填写内容或添加图片");
		}
		JsonObject p = new JsonObject();
		p.addProperty("topicid", req.store.newId());
		p.addProperty("typeid", text(circle, "typeid"));
		p.addProperty("groupid", text(circle, "groupid"));
		p.addProperty("userid", req.param("userid"));
		p.addProperty("title", content.length() > 20 ? content.substring(0, 20) : content);
		p.addProperty("content", content);
		p.addProperty("count_view", "0");
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		p.addProperty("addtime", now);
		p.addProperty("uptime", now);
		p.add("photo", photos);
		p.add("bigphoto", photos);
		records(req, POSTS).add(p);
		JsonObject data = new JsonObject();
		data.addProperty("topicid", text(p, "topicid"));
		return ok(data, "发布成功");
	}

	/** The post as weiquan.bean.Post reads it, for the user who asks. */
	private static JsonObject postOut(ApiRequest req, JsonObject p, String userid) {
		JsonObject out = fields(p, "topicid", "typeid", "groupid", "userid", "title", "content", "count_view",
				"addtime", "uptime");
		for (String flag : new String[] {"isniming", "iscomment", "isposts", "isrecommend", "isaudit", "isdelete"}) {
			out.addProperty(flag, text(p, flag).isEmpty() ? "0" : text(p, flag));
		}
		out.addProperty("count_comment", String.valueOf(count(req, COMMENTS, p)));
		out.addProperty("count_love", String.valueOf(count(req, LOVES, p)));
		out.addProperty("islove", love(req, text(p, "topicid"), userid) == null ? "0" : "1");
		out.add("user", user(req, text(p, "userid")));
		out.add("photo", p.get("photo"));
		out.add("bigphoto", p.get("bigphoto"));
		List<JsonObject> comments = commentsOf(req, text(p, "topicid"));
		JsonArray latest = new JsonArray();
		for (JsonObject c : comments.subList(Math.max(0, comments.size() - 2), comments.size())) {
			latest.add(commentOut(req, c));
		}
		out.add("comment", latest);
		return out;
	}

	// ---------------------------------------------------------------- comments

	/** topicid (, page, limit): oldest first. */
	private static Reply comments(ApiRequest req) {
		JsonArray list = new JsonArray();
		for (JsonObject c : page(req, commentsOf(req, req.param("topicid")))) {
			list.add(commentOut(req, c));
		}
		return ok(listData(list), "");
	}

	/** userid, content and topicid (add) or commentid (recomment, a reply to that comment). */
	private static Reply addComment(ApiRequest req) {
		String userid = req.param("userid");
		JsonObject refer = null;
		String topicid = req.param("topicid");
		if (req.param("ts").equals("recomment")) {
			refer = find(req, COMMENTS, "commentid", req.param("commentid"));
			if (refer == null) {
				return fail("评论不存在");
			}
			topicid = text(refer, "topicid");
		}
		JsonObject p = find(req, POSTS, "topicid", topicid);
		if (p == null) {
			return fail("帖子不存在或已经删除");
		}
		if (req.store.shops.get(userid) == null) {
			return fail("用户不存在");
		}
		String content = req.param("content").trim();
		if (content.isEmpty()) {
			return fail("请勿发送空信息");
		}
		JsonObject c = new JsonObject();
		c.addProperty("commentid", req.store.newId());
		c.addProperty("referid", refer == null ? "0" : text(refer, "commentid"));
		c.addProperty("topicid", topicid);
		c.addProperty("userid", userid);
		c.addProperty("groupid", text(p, "groupid"));
		c.addProperty("content", content);
		c.addProperty("isdelete", "0");
		c.addProperty("addtime", now());
		records(req, COMMENTS).add(c);
		if (refer == null) {
			message(req, p, userid, text(p, "userid"), "评论了你的帖子：" + content);
		} else {
			message(req, p, userid, text(refer, "userid"), "回复了你的评论：" + content);
		}
		return ok(null, "评论成功");
	}

	private static List<JsonObject> commentsOf(ApiRequest req, String topicid) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject c : records(req, COMMENTS)) {
			if (text(c, "topicid").equals(topicid)) {
				found.add(c);
			}
		}
		return found;
	}

	/** A comment as weiquan.bean.Comment reads it: "refer" only when it replies to one. */
	private static JsonObject commentOut(ApiRequest req, JsonObject c) {
		JsonObject out = fields(c, "commentid", "referid", "userid", "groupid", "content", "isdelete", "addtime");
		out.add("user", user(req, text(c, "userid")));
		JsonObject refer = find(req, COMMENTS, "commentid", text(c, "referid"));
		if (refer != null) {
			JsonObject r = fields(refer, "commentid", "referid", "userid", "groupid", "topicid", "content",
					"isdelete", "addtime");
			r.add("user", user(req, text(refer, "userid")));
			out.add("refer", r);
		}
		return out;
	}

	// ---------------------------------------------------------------- likes

	/** userid, topicid: likes the post, or takes the like back. */
	private static Reply love(ApiRequest req) {
		String userid = req.param("userid");
		JsonObject p = find(req, POSTS, "topicid", req.param("topicid"));
		if (p == null) {
			return fail("帖子不存在或已经删除");
		}
		if (req.store.shops.get(userid) == null) {
			return fail("用户不存在");
		}
		JsonObject love = love(req, text(p, "topicid"), userid);
		String msg;
		if (love == null) {
			love = new JsonObject();
			love.addProperty("topicid", text(p, "topicid"));
			love.addProperty("userid", userid);
			love.addProperty("lovetime", now());
			records(req, LOVES).add(love);
			message(req, p, userid, text(p, "userid"), "赞了你的帖子");
			msg = "点赞成功";
		} else {
			records(req, LOVES).remove(love);
			msg = "取消点赞";
		}
		JsonObject data = new JsonObject();
		data.addProperty("count_love", String.valueOf(count(req, LOVES, p)));
		data.addProperty("status", msg.equals("点赞成功") ? "1" : "0");
		return ok(data, msg);
	}

	/** topicid (, page), limit: newest first. */
	private static Reply loveUsers(ApiRequest req) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject l : records(req, LOVES)) {
			if (text(l, "topicid").equals(req.param("topicid"))) {
				found.add(0, l);
			}
		}
		JsonArray list = new JsonArray();
		for (JsonObject l : page(req, found)) {
			JsonObject out = user(req, text(l, "userid"));
			out.addProperty("lovetime", text(l, "lovetime"));
			list.add(out);
		}
		return ok(listData(list), "");
	}

	private static JsonObject love(ApiRequest req, String topicid, String userid) {
		for (JsonObject l : records(req, LOVES)) {
			if (text(l, "topicid").equals(topicid) && text(l, "userid").equals(userid)) {
				return l;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- messages

	/** A message to the author of what another user liked, commented or replied to. */
	private static void message(ApiRequest req, JsonObject post, String from, String to, String content) {
		if (from.equals(to)) {
			return;
		}
		JsonObject m = new JsonObject();
		m.addProperty("messageid", req.store.newId());
		m.addProperty("groupid", text(post, "groupid"));
		m.addProperty("userid", from);
		m.addProperty("topicid", text(post, "topicid"));
		m.addProperty("touserid", to);
		m.addProperty("content", content);
		m.addProperty("isread", "0");
		m.addProperty("addtime", now());
		records(req, MESSAGES).add(m);
	}

	private static List<JsonObject> messagesTo(ApiRequest req) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject m : records(req, MESSAGES)) {
			if (text(m, "touserid").equals(req.param("userid"))) {
				found.add(0, m);
			}
		}
		return found;
	}

	/** userid, page, limit: the user's messages, newest first, each with the user who sent it. */
	private static Reply messages(ApiRequest req) {
		JsonArray list = new JsonArray();
		for (JsonObject m : page(req, messagesTo(req))) {
			JsonObject out = fields(m, "messageid", "groupid", "userid", "topicid", "touserid", "content", "isread",
					"addtime");
			out.add("user", user(req, text(m, "userid")));
			list.add(out);
		}
		return ok(listData(list), "");
	}

	/** userid: {count} of unread messages. */
	private static Reply messageCount(ApiRequest req) {
		int unread = 0;
		for (JsonObject m : messagesTo(req)) {
			unread += text(m, "isread").equals("0") ? 1 : 0;
		}
		JsonObject data = new JsonObject();
		data.addProperty("count", String.valueOf(unread));
		return ok(data, "");
	}

	/** userid, messageid: isread marks it read, delete removes it. */
	private static Reply changeMessage(ApiRequest req) {
		for (JsonObject m : messagesTo(req)) {
			if (text(m, "messageid").equals(req.param("messageid"))) {
				if (req.param("ts").equals("delete")) {
					records(req, MESSAGES).remove(m);
				} else {
					m.addProperty("isread", "1");
				}
				return ok(null, "");
			}
		}
		return fail("消息不存在");
	}

	// ---------------------------------------------------------------- helpers

	private static List<JsonObject> records(ApiRequest req, String kind) {
		return req.store.records("", kind);
	}

	private static JsonObject find(ApiRequest req, String kind, String key, String value) {
		return Store.find(records(req, kind), key, value);
	}

	/** Comments or likes of a post. */
	private static int count(ApiRequest req, String kind, JsonObject post) {
		int n = 0;
		for (JsonObject o : records(req, kind)) {
			n += text(o, "topicid").equals(text(post, "topicid")) ? 1 : 0;
		}
		return n;
	}

	/** A shop as a community user. */
	private static JsonObject user(ApiRequest req, String userid) {
		Store.Shop shop = req.store.shops.get(userid);
		JsonObject user = new JsonObject();
		user.addProperty("userid", userid);
		user.addProperty("username", shop == null ? "" : text(shop.info, "name"));
		user.addProperty("photo", shop == null ? "" : text(shop.info, "logo_pic"));
		return user;
	}

	/** page (from 1) of limit rows; all rows without a limit. */
	private static List<JsonObject> page(ApiRequest req, List<JsonObject> rows) {
		int limit = number(req.param("limit"), 0);
		if (limit <= 0) {
			return rows;
		}
		int from = (Math.max(1, number(req.param("page"), 0)) - 1) * limit;
		return rows.subList(Math.min(from, rows.size()), Math.min(from + limit, rows.size()));
	}

	private static JsonObject fields(JsonObject o, String... keys) {
		JsonObject out = new JsonObject();
		for (String key : keys) {
			out.addProperty(key, text(o, key));
		}
		return out;
	}

	private static JsonArray array(List<JsonObject> rows) {
		JsonArray list = new JsonArray();
		rows.forEach(list::add);
		return list;
	}

	private static JsonObject listData(JsonArray list) {
		JsonObject data = new JsonObject();
		data.add("list", list);
		return data;
	}

	private static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	private static Reply ok(JsonElement data, String msg) {
		JsonObject json = new JsonObject();
		json.addProperty("status", 1);
		json.addProperty("msg", msg);
		if (data != null) {
			json.add("data", data);
		}
		return Reply.json(json);
	}

	private static Reply fail(String msg) {
		JsonObject json = new JsonObject();
		json.addProperty("status", 0);
		json.addProperty("msg", msg);
		return Reply.json(json);
	}
}
