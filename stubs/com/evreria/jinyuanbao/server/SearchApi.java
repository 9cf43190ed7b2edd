/*
 * Replacement server (stubs/, the project's own code): search of the shop's goods and orders.
 * Endpoints are added here with server.on(path, endpoint) / server.onPrefix(prefix, endpoint).
 */
package com.evreria.jinyuanbao.server;

final class SearchApi {
	private SearchApi() {
	}

	static void register(ReplacementServer server) {
	}
}
