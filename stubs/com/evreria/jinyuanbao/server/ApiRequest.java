/*
 * Replacement server (stubs/, the project's own code): one request, decoded as the app sends it.
 * HttpManager posts edata = DESHelper.encrypt(JSON of the params, "PLACEHLD") plus plain v and
 * client; uploads come unencrypted as multipart; pages carry /eData/<DES hex>/ in their path, or
 * (HomeFragment.postDate) company_id and shopweb_id each DES-encrypted in the query.
 */
package com.evreria.jinyuanbao.server;

import com.evreria.jinyuanbao.util.DESHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ApiRequest {
	/** The keys the app encrypts with: HttpManager's edata, then the keys of the pages' eData. */
	static final String[] KEYS = {"PLACEHLD", "CHANGEME", "YOUR_KEY", "XXXXXXXX"};

	/** The path in lower case, without slashes at its ends ("account/login/ajaxsubmitlogin"). */
	public final String path;
	/** The path as sent. */
	public final String rawPath;
	/** Query, form and multipart fields, the decrypted edata and a page's eData, merged. */
	public final Map<String, String> params = new HashMap<>();
	/** Multipart files by field name. */
	public final Map<String, Upload> files = new HashMap<>();
	public final Store store;
	/** "http://127.0.0.1:PORT/" as the client called it, for URLs in replies. */
	public final String baseUrl;
	/** Who asks, as far as a server without cookies knows a browser: its address and User-Agent. */
	public final String visitor;

	public static final class Upload {
		public final String filename;
		public final String contentType;
		public final byte[] data;

		Upload(String filename, String contentType, byte[] data) {
			this.filename = filename;
			this.contentType = contentType;
			this.data = data;
		}
	}

	/** The parameter, "" when absent. */
	public String param(String name) {
		String value = params.get(name);
		return value == null ? "" : value;
	}

	/** text as a whole number, otherwise when it is none. */
	static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException none) {
			return otherwise;
		}
	}

	/** The path segment after name (".../name/<value>/..."), "" if none. */
	public String segment(String name) {
		String[] parts = rawPath.split("/");
		for (int i = 0; i + 1 < parts.length; i++) {
			if (parts[i].equalsIgnoreCase(name)) {
				return parts[i + 1];
			}
		}
		return "";
	}

	/** The company the request names (company_id), null if none. */
	public Store.Company company() {
		return store.companies.get(param("company_id"));
	}

	/** The shop the request names (shopweb_id), null if none. */
	public Store.Shop shop() {
		return store.shops.get(param("shopweb_id"));
	}

	ApiRequest(HttpExchange exchange, Store store) throws Exception {
		this.store = store;
		rawPath = exchange.getRequestURI().getRawPath().replaceAll("^/+|/+$", "");
		path = rawPath.toLowerCase(Locale.ROOT);
		baseUrl = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
		visitor = exchange.getRemoteAddress().getAddress().getHostAddress() + " "
				+ exchange.getRequestHeaders().getFirst("User-Agent");
		byte[] data = readAll(exchange.getRequestBody());
		String body = new String(data, StandardCharsets.UTF_8);

		readForm(exchange.getRequestURI().getRawQuery());
		for (String id : new String[] {"company_id", "shopweb_id"}) {
			if (params.containsKey(id)) {
				params.put(id, plainId(params.get(id)));
			}
		}
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			readMultipart(data, type.substring(type.indexOf("boundary=") + 9));
		} else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			readForm(body);
		}
		if (params.containsKey("edata")) {
			merge(decrypt(params.remove("edata")));
		}
		if (!segment("eData").isEmpty()) {
			merge(decrypt(segment("eData")));
		}
	}

	private void readForm(String form) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(decode(key), decode(value));
		}
	}

	/** Percent-decoded; a raw value that is not (the community posts some) stays as it is. */
	private static String decode(String text) {
		try {
			return URLDecoder.decode(text, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException raw) {
			return text;
		}
	}

	private static final Pattern NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
	private static final Pattern TYPE = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)");

	private void readMultipart(byte[] data, String boundary) {
		byte[] delimiter = ("--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(data, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length + 2; // after the delimiter's CRLF ("--" at the last one)
			int next = indexOf(data, delimiter, start);
			int headersEnd = indexOf(data, blank, start);
			if (next < 0 || headersEnd < 0 || headersEnd > next) {
				break;
			}
			String headers = new String(data, start, headersEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(data, headersEnd + blank.length, next - 2);
			Matcher name = NAME.matcher(headers);
			Matcher filename = FILENAME.matcher(headers);
			Matcher type = TYPE.matcher(headers);
			if (name.find()) {
				if (filename.find()) {
					files.put(name.group(1), new Upload(filename.group(1),
							type.find() ? type.group(1).trim() : "application/octet-stream", content));
				} else {
					params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
				}
			}
			at = next;
		}
	}

	/** The JSON that one of KEYS encrypted. */
	private static JsonObject decrypt(String text) {
		String json = decrypted(text, plain -> JsonParser.parseString(plain).isJsonObject());
		if (json == null) {
			throw new IllegalArgumentException("eData/edata not readable: " + text);
		}
		return JsonParser.parseString(json).getAsJsonObject();
	}

	/** An id as it is, or the id that one of KEYS encrypted into it. */
	private static String plainId(String text) {
		String id = decrypted(text, plain -> plain.matches("\\d+"));
		return id == null ? text : id;
	}

	/** What one of KEYS encrypted into text, if readable as wanted; null if none. */
	private static String decrypted(String text, Predicate<String> readable) {
		for (String key : KEYS) {
			try {
				String plain = DESHelper.decrypt(text, key);
				if (readable.test(plain)) {
					return plain;
				}
			} catch (Exception wrongKey) {
				// the next key
			}
		}
		return null;
	}

	private void merge(JsonObject json) {
		for (Map.Entry<String, JsonElement> e : json.entrySet()) {
			JsonElement v = e.getValue();
			params.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
			for (int j = 0; j < part.length; j++) {
				if (data[i + j] != part[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
