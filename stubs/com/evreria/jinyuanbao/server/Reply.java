/*
 * Replacement server (stubs/, the project's own code): what an endpoint answers. The app's
 * requests read {"code":10000,"msg":...,"result":...}; any other code ends in onFailure, where the
 * screens show msg. Pages and files go back as they are.
 */
package com.evreria.jinyuanbao.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class Reply {
	public static final int CODE_OK = 10000;
	public static final int CODE_ERROR = 10001;
	static final Gson GSON = new Gson();

	private final JsonObject json;
	private final String contentType;
	private final byte[] body;

	private Reply(JsonObject json, String contentType, byte[] body) {
		this.json = json;
		this.contentType = contentType;
		this.body = body;
	}

	/** code 10000 with the result (a JsonObject, JsonArray, Map, List, String ...). */
	public static Reply ok(Object result) {
		return ok(result, "");
	}

	public static Reply ok(Object result, String msg) {
		return json(CODE_OK, msg).with("result", result);
	}

	/** An error the app shows: code 10001 and msg. */
	public static Reply fail(String msg) {
		return json(CODE_ERROR, msg);
	}

	public static Reply json(int code, String msg) {
		JsonObject json = new JsonObject();
		json.addProperty("code", code);
		json.addProperty("msg", msg);
		return new Reply(json, null, null);
	}

	/** Any JSON as it is (e.g. the community's own envelope). */
	public static Reply json(JsonObject json) {
		return new Reply(json, null, null);
	}

	public static Reply html(String page) {
		return new Reply(null, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}

	public static Reply bytes(String contentType, byte[] data) {
		return new Reply(null, contentType, data);
	}

	/** A page with its title as heading. */
	static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title)
				+ "</title></head><body><h3>" + escape(title) + "</h3>" + body + "</body></html>";
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Adds a top-level key beside code and msg (e.g. the upload's "picture"). */
	public Reply with(String key, Object value) {
		json.add(key, GSON.toJsonTree(value));
		return this;
	}

	void send(HttpExchange exchange) throws IOException {
		byte[] data = json == null ? body : json.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type",
				json == null ? contentType : "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(data);
		}
	}
}
