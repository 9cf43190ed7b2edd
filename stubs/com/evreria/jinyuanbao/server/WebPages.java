/*
 * Replacement server (stubs/, the project's own code): the HTML pages the app opens in its WebViews (order lists, income, notices, ...);
 * their /eData/<..>/ path segment arrives decrypted in req.params.
 * Endpoints are added here with server.on(path, endpoint) / server.onPrefix(prefix, endpoint).
 */
package com.evreria.jinyuanbao.server;

final class WebPages {
	private WebPages() {
	}

	static void register(ReplacementServer server) {
	}
}
