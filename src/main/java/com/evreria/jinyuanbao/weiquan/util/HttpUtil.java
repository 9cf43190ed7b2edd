/*
 * Funnels doGet and sendPost into request. request rewrites the address through serverUrl, opens a
 * connection with 15-second connect and read timeouts and, for a form body, sends it as a UTF-8
 * POST. It then reads the whole response and decodes it as UTF-8.
 */
package com.evreria.jinyuanbao.weiquan.util;

import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.util.AppUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 微圈接口的HTTP请求。失败时返回""，由JSONResult解析时报错。
 * 设置项weiquan_server（默认SharedPreferences，如 http://127.0.0.1:端口/weiquan/）不为空时，
 * 地址里到"/weiquan/"为止的部分换成它。
 */
public class HttpUtil {

	private static final IJYBLog logger = JYBLogFactory.getLogger("HttpUtil");

	private static final String WEIQUAN_PATH = "/weiquan/";

	private static final int TIMEOUT = 15 * 1000;

	public static String doGet(String url) {
		return request(url, null);
	}

	/**
	 * @param formBody "k=v&k=v"，原样发送
	 */
	public static String sendPost(String url, String formBody) {
		return request(url, formBody);
	}

	private static String request(String url, String formBody) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// A null body means GET, the connection's default; any non-null body, even an empty
			// one, makes a POST.
			if (formBody != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(formBody.getBytes("UTF-8"));
				// The body stream is closed before the response is read.
				out.close();
			}
			// For HTTP error statuses getInputStream throws, so those responses also end in the
			// catch.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			in.close();
			// Decoding happens once at the end, so a multibyte character split across two
			// 4096-byte reads stays intact.
			return bytes.toString("UTF-8");
		} catch (Exception e) {
			logger.e("weiquan request failed: " + url, e);
			return "";
		} finally {
			if (conn != null) {
				// Runs on both success and failure.
				conn.disconnect();
			}
		}
	}

	/**
	 * Uses the first "/weiquan/" in the url. For a url ending "/weiquan/topic/list", "topic/list"
	 * is appended to the setting's value directly, with no separator added.
	 */
	private static String serverUrl(String url) {
		String server = PreferenceManager.getDefaultSharedPreferences(AppUtil.getAppContext())
				.getString("weiquan_server", "");
		int index = url.indexOf(WEIQUAN_PATH);
		if (TextUtils.isEmpty(server) || index < 0) {
			return url;
		}
		return server + url.substring(index + WEIQUAN_PATH.length());
	}
}
