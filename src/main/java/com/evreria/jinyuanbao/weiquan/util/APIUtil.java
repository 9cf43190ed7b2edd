/*
 * Wraps a remote HTTP API for groups, topics, comments, likes, messages and photos as static
 * calls. Read calls build an APIURL-relative query, fetch it with HttpUtil.doGet, wrap the body in
 * JSONResult, check isSuccess and turn getData into bean objects. Write calls send a form-encoded
 * body through HttpUtil.sendPost and hand back the raw response text. Photo upload writes a
 * multipart body by hand over HttpURLConnection, with writeStringParams emitting the text fields
 * before the file part. The class keeps no mutable state, only the logger and base address
 * constants.
 */
package com.evreria.jinyuanbao.weiquan.util;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.util.FileUtil;
import com.evreria.jinyuanbao.weiquan.bean.Comment;
import com.evreria.jinyuanbao.weiquan.bean.JSONResult;
import com.evreria.jinyuanbao.weiquan.bean.LoveUser;
import com.evreria.jinyuanbao.weiquan.bean.Post;
import com.evreria.jinyuanbao.weiquan.bean.PostList;
import com.evreria.jinyuanbao.weiquan.bean.QuanItemInfo;
import com.evreria.jinyuanbao.weiquan.bean.Quanzi;
import com.evreria.jinyuanbao.weiquan.bean.QuanziList;
import com.evreria.jinyuanbao.weiquan.bean.ReadMessage;
import com.evreria.jinyuanbao.weiquan.bean.ReplyInfo;
import com.evreria.jinyuanbao.weiquan.bean.ScrollImage;
import com.evreria.jinyuanbao.weiquan.bean.TopPost;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIUtil {

	/**
	 * Used only by getItemInfo, to trace the data it parses.
	 */
	private static final IJYBLog logger = JYBLogFactory
			.getLogger("APIUtil");
	/**
	 * Every request URL is this prefix followed by a relative "index.php?app=api..." path, so the
	 * prefix must keep its trailing slash.
	 */
	private static final String APIURL = "http://www.app-host.example/weiquan/";

	/**
	 * Returns null when the response is not a success; malformed data surfaces as a JSONException
	 * to the caller.
	 */
	public static Quanzi getQuanzi(String typeid) throws JSONException {
		String apiurl = "index.php?app=api&ac=group&ts=onetype&typeid=" + typeid;
		String json = HttpUtil.doGet(APIURL + apiurl);
		JSONResult jsr = new JSONResult(json);
		return jsr.isSuccess() ? new Quanzi(new JSONObject(jsr.getData()))
				: null;
	}

	/**
	 * The result is the response message text, whether or not the call succeeded.
	 */
	public static String getCleanPhoto(String userid) throws JSONException {
		String apiurl = "index.php?app=api&ac=photo&ts=clean";
		String json = HttpUtil.doGet(APIURL + apiurl);
		JSONResult jsr = new JSONResult(json);
		return jsr.getmMsg();
	}

	// 获取全部权子
	public static List<Quanzi> getQuanziList() {
		// Unlike most getters here, JSONException is caught locally, so null covers both an
		// unsuccessful response and unparseable data.
		String apiurl = "index.php?app=api&ac=group&ts=type";

		try {
			String json = HttpUtil.doGet(APIURL + apiurl);
			JSONResult jsr = new JSONResult(json);

			if (jsr.isSuccess()) {
				QuanziList tl = new QuanziList(jsr.getData());
				return tl.getList();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	// 获取所有滚动广告图片
	public static List<ScrollImage> getScrollImages() throws JSONException {
		String apiurl = "index.php?app=api&ac=group&ts=slide";
		String json = HttpUtil.doGet(APIURL + apiurl);
		JSONResult jsr = new JSONResult(json);
		if (jsr.isSuccess()) {
			String jsons = jsr.getData();
			// The data can be the literal text "null" instead of an array, and new
			// JSONArray("null") would throw, so it is checked first.
			if (jsons.equals("null")) {
				return null;
			}

			JSONArray list = new JSONArray(jsons);
			int l = list.length();
			// An empty array also yields null, so callers test for null and never receive an empty
			// list.
			if (l > 0) {
				List<ScrollImage> result = new ArrayList<ScrollImage>();

				for (int i = 0; i < l; i++) {
					// Each element is cast to JSONObject; a non-object element raises
					// ClassCastException.
					ScrollImage ti = new ScrollImage((JSONObject) list.get(i));
					result.add(ti);
				}
				return result;
			} else {
				return null;
			}
		} else {

			return null;
		}
	}

	// 获取全部喜欢这个话题的用户,topicid帖子ID
	public static List<LoveUser> getLoveUsers(String topicid, String page,
			String limit) throws JSONException {
		// A null page or limit leaves that parameter out; for example topicid "7", page "2", limit
		// null gives "...&topicid=7&page=2".
		String s1 = page == null ? "" : ("&page=" + page);
		String s2 = limit == null ? "" : ("&limit=" + limit);
		String apiurl = "index.php?app=api&ac=love&ts=list&topicid=" + topicid + s1 + s2;
		String json = HttpUtil.doGet(APIURL + apiurl);
		JSONResult jsr = new JSONResult(json);
		if (jsr.isSuccess()) {
			JSONObject lobj = new JSONObject(jsr.getData());
			// Here the array sits under the "list" key of the data object; getString throws
			// JSONException if that key is absent.
			String fs = lobj.getString("list");
			if (fs.equals("null")) {
				return null;
			}
			JSONArray list = new JSONArray(fs);
			int l = list.length();
			if (l > 0) {
				List<LoveUser> result = new ArrayList<LoveUser>();

				for (int i = 0; i < l; i++) {
					LoveUser ti = new LoveUser((JSONObject) list.get(i));
					result.add(ti);
				}
				return result;
			} else {
				return null;
			}
		} else {

			return null;
		}
	}

	// 获取栏目下所有帖子,typeid栏目ID
	public static List<Post> getPosts(String userid, String typeid,
			String page, String limit, String status) throws JSONException {
		String s1 = page == null ? "" : ("&page=" + page);
		String s2 = limit == null ? "" : ("&limit=" + limit);
		String s3 = status == null ? "" : ("&status=" + status);
		String s4 = userid == null ? "" : ("&userid=" + userid);
		String s5 = typeid == null ? "" : ("&typeid=" + typeid);
		// Only non-null filters are appended, in this order; for example userid null, typeid "3",
		// page "1" and the rest null gives "...ts=topiclist&page=1&typeid=3".
		String apiurl = "index.php?app=api&ac=group&ts=topiclist" + s1 + s2
				+ s3 + s4 + s5;
		String json = HttpUtil.doGet(APIURL + apiurl);
		JSONResult jsr = new JSONResult(json);

		// Null on failure or on literal "null" data; otherwise parsing is left to PostList.
		return jsr.isSuccess() && (!jsr.getData().equals("null")) ? new PostList(
				jsr.getData()).getList() : null;
	}

	// 获取话题下所有评论,topicid帖子ID
	public static List<Comment> getComments(String topicid, String page,
			String limit) throws JSONException {
		String s1 = page == null ? "" : ("&page=" + page);
		String s2 = limit == null ? "" : ("&limit=" + limit);
		String apiurl = "index.php?app=api&ac=comment&ts=list&topicid="
				+ topicid + s1 + s2;

		String json = HttpUtil.doGet(APIURL + apiurl);
		JSONResult jsr = new JSONResult(json);
		if (jsr.isSuccess()) {
			String jsons = jsr.getData();
			JSONObject obj = new JSONObject(jsons);
			String ds = obj.getString("list");
			// Besides "null", an empty string also counts as no comments.
			if (ds == null || ds.equals("") || ds.equals("null")) {
				return null;
			}

			JSONArray list = new JSONArray(ds);
			int l = list.length();
			if (l > 0) {
				List<Comment> result = new ArrayList<Comment>();

				for (int i = 0; i < l; i++) {
					Comment ti = new Comment((JSONObject) list.get(i));
					result.add(ti);
				}
				return result;
			} else {
				return null;
			}
		} else {

			return null;
		}
	}

	/**
	 * 获取某本帖子的详细信息
	 * 
	 * @param topicid
	 *            帖子id
	 * @param userid
	 *            用户id
	 * @throws JSONException
	 */
	public static Post getPost(String topicid, String userid)
			throws JSONException {
		String apiurl = "index.php?app=api&ac=topic&topicid=" + topicid
				+ "&userid=" + userid;
		String json = HttpUtil.doGet(APIURL + apiurl);
		JSONResult jsr = new JSONResult(json);
		// The data is parsed as a single object straight into Post, with no "null" check.
		return jsr.isSuccess() ? new Post(new JSONObject(jsr.getData())) : null;
	}

	// 获取顶部全部话题ID，title
	public static List<TopPost> getTopPosts(String typeid, String page,
			String limit) throws JSONException {
		String s1 = page == null ? "" : ("&page=" + page);
		String s2 = limit == null ? "" : ("&limit=" + limit);
		String apiurl = "index.php?app=api&ac=group&ts=top&typeid=" + typeid
				+ s1 + s2;
		String json = HttpUtil.doGet(APIURL + apiurl);
		JSONResult jsr = new JSONResult(json);
		if (jsr.isSuccess()) {
			JSONObject lobj = new JSONObject(jsr.getData());
			String jsons = lobj.getString("list");
			// Same "null" guard as the other list getters, applied to the "list" field.
			if (jsons.equals("null")) {
				return null;
			}
			JSONArray list = new JSONArray(jsons);
			int l = list.length();
			if (l > 0) {
				List<TopPost> result = new ArrayList<TopPost>();

				for (int i = 0; i < l; i++) {
					TopPost ti = new TopPost((JSONObject) list.get(i));
					result.add(ti);
				}
				return result;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	// 获取全部消息
	public static List<ReadMessage> getMessageList(String userid, String page,
			String limit) throws JSONException {
		String s1 = page == null ? "" : ("&page=" + page);
		String s2 = limit == null ? "" : ("&limit=" + limit);
		String apiurl = "index.php?app=api&ac=message&ts=list&userid=" + userid
				+ s1 + s2;
		String re = HttpUtil.doGet(APIURL + apiurl);
		JSONResult jsr = new JSONResult(re);

		if (jsr.isSuccess()) {
			JSONObject obj = new JSONObject(jsr.getData());
			String jsons = obj.getString("list");
			// Same "null" guard as the other list getters, applied to the "list" field.
			if (jsons.equals("null")) {
				return null;
			}
			JSONArray list = new JSONArray(jsons);
			int l = list.length();
			if (l > 0) {
				List<ReadMessage> result = new ArrayList<ReadMessage>();

				for (int i = 0; i < l; i++) {
					ReadMessage ti = new ReadMessage((JSONObject) list.get(i));
					result.add(ti);
				}
				return result;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * 添加喜欢
	 * 
	 * @param userid
	 *            用户id
	 * @param topicid
	 *            帖子id
	 */
	public static String postLove(String userid, String topicid) {

		// A missing required id returns null without sending any request.
		if (userid == null || topicid == null) {
			return null;
		}

		String param = "userid=" + userid + "&topicid=" + topicid;
		String s = HttpUtil
				.sendPost(APIURL + "index.php?app=api&ac=love&ts=add", param);

		return s;
	}

	/**
	 * 添加评论
	 * 
	 * @param userid
	 *            用户id
	 * @param topicid
	 *            帖子id
	 */
	public static String postComment(String userid, String topicid,
			String content) {

		if (userid == null || topicid == null || content == null) {
			return null;
		}

		// Only content is URL-encoded, because free text may contain '&' or '='; for example "a&b"
		// becomes "a%26b". The ids are inserted as given.
		String param = "userid=" + userid + "&topicid=" + topicid + "&content="
				+ URLEncoder.encode(content);
		String s = HttpUtil.sendPost(APIURL
				+ "index.php?app=api&ac=comment&ts=add", param);

		return s;
	}

	// 对评论回复
	public static String postReplyComment(String userid, String commentid,
			String content) {

		if (userid == null || commentid == null || content == null) {
			return null;
		}

		String param = "userid=" + userid + "&commentid=" + commentid
				+ "&content=" + URLEncoder.encode(content);
		String s = HttpUtil.sendPost(APIURL
				+ "index.php?app=api&ac=comment&ts=recomment", param);

		return s;
	}

	/**
	 * 阅读站内消息
	 * 
	 * @param userid
	 *            用户id
	 * @param messageid
	 *            消息id
	 */
	public static String postReadMessage(String userid, String messageid) {

		// Both ids are required; otherwise no request is made.
		if (userid == null || messageid == null) {
			return null;
		}

		String param = "userid=" + userid + "&messageid=" + messageid;
		String s = HttpUtil.sendPost(APIURL
				+ "index.php?app=api&ac=message&ts=isread", param);

		return s;
	}

	/**
	 * 删除站内消息
	 * 
	 * @param userid
	 *            用户id
	 * @param messageid
	 *            消息id
	 */
	public static String postDeleteMessage(String userid, String messageid) {

		// Both ids are required; otherwise no request is made.
		if (userid == null || messageid == null) {
			return null;
		}

		String param = "userid=" + userid + "&messageid=" + messageid;
		String s = HttpUtil.sendPost(APIURL
				+ "index.php?app=api&ac=message&ts=delete", param);

		return s;
	}

	/**
	 * 添加主题帖
	 * 
	 * @param typeid
	 *            栏目id
	 * @param userid
	 *            用户id
	 * @param content
	 *            帖子内容
	 * @param photos
	 *            上传图片
	 */
	public static String postAddTopic(String typeid, String userid,
			String content, String photos) {

		// photos is not part of the null check and is appended without encoding.
		if (typeid == null || userid == null || content == null) {
			return null;
		}

		String param = "typeid=" + typeid + "&userid=" + userid + "&content="
				+ URLEncoder.encode(content) + "&photos=" + photos;
		String s = HttpUtil.sendPost(APIURL
				+ "index.php?app=api&ac=add&ts=topic", param);

		return s;
	}

	/**
	 * 获取用户消息数
	 * 
	 * @param userid
	 *            用户id
	 * @return 消息数目
	 * @throws JSONException
	 */
	public static int postMessageCount(String userid) throws JSONException {
		// Stays 0 when userid is null or the response is not a success.
		int i = 0;

		if (userid != null) {
			String param = "userid=" + userid;
			String re = HttpUtil.sendPost(APIURL
					+ "index.php?app=api&ac=message&ts=count", param);
			JSONResult jsr = new JSONResult(re);
			if (jsr.isSuccess()) {
				String jsons = jsr.getData();
				JSONObject obj = new JSONObject(jsons);
				String num = obj.getString("count");
				// A non-numeric "count" throws NumberFormatException, which is unchecked and not
				// declared.
				i = Integer.parseInt(num);
			}
		}

		return i;
	}

	public static String postUploadPhoto(String filepath, String userid) {
		String aurl = "index.php?app=api&ac=photo&ts=add";
		// Returns the raw response text, or null when postUpload hits any exception.
		return postUpload(aurl, filepath, userid);
	}

	/**
	 * post上传文件
	 * 
	 * @param aurl
	 *            ：上传接口
	 * @param filepath
	 *            ：上传文件路径
	 * @param userid
	 *            :用戶id
	 */
	private static String postUpload(String aurl, String filepath, String userid) {

		String actionUrl = APIURL + aurl;// 接口路徑
		String end = "\r\n";
		String twoHyphens = "--";
		// The same "*****" literal is repeated in writeStringParams, so header, part separators
		// and closing line only match while all copies agree.
		String boundary = "*****";// 分界線

		try {
			URL url = new URL(actionUrl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			// 允許Input、Output，不使用Cache
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			// 設置傳送的method=POST
			con.setRequestMethod("POST");
			// All request properties must be set before getOutputStream connects; setting them
			// afterwards throws IllegalStateException.
			con.setRequestProperty("connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);// 設置分界線
			con.setRequestProperty("accept", "*/*");

			// 設置DataOutputStream
			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			// 写文字参数
			Map<String, String> params = new HashMap<String, String>();
			params.put("userid", userid);
			// Text parts are written before the file part, each opening with "--*****".
			writeStringParams(params, ds);

			// The file part is always labelled "image.jpg", whatever the source file is called.
			ds.writeBytes(twoHyphens + boundary + end);// 線條描述欄位
			ds.writeBytes("Content-Disposition: form-data; "
					+ "name=\"photo\";" + "filename=\"image.jpg\";" + end);// 描述檔名稱
			// This blank line ends the part headers; the raw file bytes follow directly.
			ds.writeBytes(end);

			// 取得文件的FileInputStream,并写入
			FileInputStream fStream = new FileInputStream(new File(filepath));
			// The file is copied in 1024-byte chunks; write uses the returned length because the
			// last read may fill only part of the buffer.
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];
			int length = -1;
			// 從檔案讀取資料至緩衝區
			while ((length = fStream.read(buffer)) != -1) {
				// 将信息写入OutputStream
				ds.write(buffer, 0, length);
			}
			// A CRLF ends the file bytes, and "--*****--" closes the whole multipart body.
			ds.writeBytes(end);
			ds.writeBytes(twoHyphens + boundary + twoHyphens + end); // 定義最後數據分隔線
			// 关闭文件流
			fStream.close();
			// The body is flushed before getInputStream, which sends the request and waits for the
			// reply.
			ds.flush();
			// 取得Response內容
			InputStream is = con.getInputStream();
			// The reply is read one byte at a time, with each byte mapped to one char.
			int ch;
			StringBuffer b = new StringBuffer();
			while ((ch = is.read()) != -1) {
				b.append((char) ch);
			}
			// 関闭DataOutputStream
			ds.close();
			return b.toString();
		} catch (Exception e) {
			e.printStackTrace();

		}
		return null;
	}

	/**
	 * Writes one form-data part per map entry. For userid "12" it emits "--*****", a
	 * Content-Disposition line with name="userid", a blank line, then "12", each line ending in
	 * CRLF. A null value makes URLEncoder.encode throw, which postUpload catches.
	 */
	private static void writeStringParams(Map<String, String> params,
			DataOutputStream ds) throws Exception {
		String end = "\r\n";
		String twoHyphens = "--";
		String boundary = "*****";

		Set<String> keySet = params.keySet();
		for (Iterator<String> it = keySet.iterator(); it.hasNext();) {
			String name = it.next();
			String value = params.get(name);
			ds.writeBytes(twoHyphens + boundary + end);
			ds.writeBytes("Content-Disposition: form-data; " + "name=\"" + name
					+ "\"" + end);
			ds.writeBytes(end);
			ds.writeBytes(URLEncoder.encode(value) + end);
		}
	}

	public static String getUserId() {
		// Reads the user id stored under a fixed key through FileUtil and the application context.
		String useid = FileUtil.loadString(AppUtil.getAppContext(),
				"shopweb_id");

		return useid;
	}

	public static QuanItemInfo getItemInfo(String groupid, String topicid,
			String userid) {
		// Assigned to info only on success, so a failed call leaves replyInfos as QuanItemInfo
		// sets it.
		List<ReplyInfo> replyInfos = new ArrayList<ReplyInfo>();
		String apiurl = "index.php?app=api&ac=topic&groupid=" + groupid
				+ "&topicid=" + topicid + "&userid=" + userid;
		String json = HttpUtil.doGet(APIURL + apiurl);
		// Created before parsing, so the method never returns null; on failure or JSONException
		// the caller gets an object whose fields have not been filled in.
		QuanItemInfo info = new QuanItemInfo();
		try {
			JSONResult jsr = new JSONResult(json);
			if (jsr.isSuccess()) {

				String data = jsr.getData();
				logger.v("json:" + data);
				JSONObject jsonObject = new JSONObject(data);
				// optString gives "" for a missing key, so absent counts become empty strings
				// instead of throwing.
				String countComment = jsonObject.optString("count_comment");
				String countLove = jsonObject.optString("count_love");
				String islove = jsonObject.optString("islove");
				// optJSONArray gives null when "comment" is missing or is not an array; the loop
				// condition then skips the loop.
				JSONArray comment = jsonObject.optJSONArray("comment");
				info.countComment = countComment;
				info.countLove = countLove;
				info.islove = islove;
				for (int i = 0; comment != null && i < comment.length(); i++) {
					ReplyInfo replyInfo = new ReplyInfo();
					// Each comment contributes only its content and the nested user's username.
					JSONObject object = (JSONObject) comment.get(i);
					String content = object.optString("content");
					JSONObject user = object.optJSONObject("user");
					String username = user.optString("username");
					logger.v(countComment + "::" + countLove + "::" + username
							+ ":" + content);
					info.countComment = countComment;
					info.countLove = countLove;
					replyInfo.content = content;
					replyInfo.username = username;
					replyInfos.add(replyInfo);
				}
				// Set even when the loop adds nothing, so a successful response always yields a
				// list, possibly empty.
				info.replyInfos = replyInfos;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}

}
