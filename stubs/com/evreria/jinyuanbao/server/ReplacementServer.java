/*
 * Replacement server for the app's backend, which cannot be had: the project's own code, written
 * from the app's request classes. It listens on 127.0.0.1 only, keeps its data in memory (Store)
 * and computes every reply from it. Each area's endpoints live in a module class (AccountApi,
 * HomeApi, ...) whose register method this dispatcher calls. Requests are handled one at a time.
 *
 * Start: java -cp <class path> com.evreria.jinyuanbao.server.ReplacementServer PORT
 * The app finds it through the setting data_server = http://127.0.0.1:PORT/ (HostUtil).
 */
package com.evreria.jinyuanbao.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ReplacementServer {
	private final HttpServer http;
	private final Map<String, Endpoint> exact = new HashMap<>();
	/** Longest prefix first. */
	private final List<Map.Entry<String, Endpoint>> prefixes = new ArrayList<>();
	private volatile Store store = new Store();

	private ReplacementServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::serve);

		// uploads of every area (multipart, not encrypted); the file comes back at upload/<id>.<ext>
		on("Shopweb/ajaxUploadPic", ReplacementServer::upload);
		onPrefix("upload/", ReplacementServer::download);

		AccountApi.register(this);
		HomeApi.register(this);
		MallApi.register(this);
		ProductApi.register(this);
		OrderApi.register(this);
		CustomerApi.register(this);
		SellApi.register(this);
		MessageApi.register(this);
		SearchApi.register(this);
		CommunityApi.register(this);
	}

	public static ReplacementServer start(int port) throws IOException {
		ReplacementServer server = new ReplacementServer(port);
		server.http.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		System.out.println("replacement server at " + start(Integer.parseInt(args[0])).url());
	}

	public void stop() {
		http.stop(0);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** "http://127.0.0.1:PORT/", the value of the setting data_server. */
	public String url() {
		return "http://127.0.0.1:" + port() + "/";
	}

	public Store store() {
		return store;
	}

	/** Forgets everything kept (tests start each case with an empty store). */
	public void reset() {
		store = new Store();
	}

	/** The endpoint for one path, matched in any case, slashes at its ends ignored. */
	public void on(String path, Endpoint endpoint) {
		exact.put(normal(path), endpoint);
	}

	/** The endpoint for every path that starts with prefix (pages, files, the community). */
	public void onPrefix(String prefix, Endpoint endpoint) {
		prefixes.add(Map.entry(prefix.toLowerCase(Locale.ROOT).replaceAll("^/+", ""), endpoint));
		prefixes.sort((a, b) -> b.getKey().length() - a.getKey().length());
	}

	private static String normal(String path) {
		return path.replaceAll("^/+|/+$", "").toLowerCase(Locale.ROOT);
	}

	private void serve(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			ApiRequest req = new ApiRequest(exchange, store);
			Endpoint endpoint = exact.get(req.path);
			for (int i = 0; endpoint == null && i < prefixes.size(); i++) {
				if ((req.path + "/").startsWith(prefixes.get(i).getKey())) {
					endpoint = prefixes.get(i).getValue();
				}
			}
			reply = endpoint == null ? Reply.fail("没有这个接口：" + req.rawPath) : endpoint.handle(req);
		} catch (Exception e) {
			e.printStackTrace();
			reply = Reply.fail("服务器出错：" + e.getMessage());
		}
		reply.send(exchange);
	}

	static Reply upload(ApiRequest req) {
		if (req.files.isEmpty()) {
			return Reply.fail("没有收到文件");
		}
		ApiRequest.Upload file = req.files.values().iterator().next();
		String id = req.store.newId();
		req.store.uploads.put(id, file);
		String name = file.filename == null ? "" : file.filename;
		String url = req.baseUrl + "upload/" + id + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
		return Reply.ok(url).with("picture", url);
	}

	/** upload/<id>..., whatever follows the id (".jpg", "@120w_120h_1e_1c", ...). */
	private static Reply download(ApiRequest req) {
		ApiRequest.Upload file = req.store.uploads.get(req.path.substring("upload/".length()).replaceAll("^(\\d*).*$", "$1"));
		return file == null ? Reply.fail("没有这个文件") : Reply.bytes(file.contentType, file.data);
	}
}
