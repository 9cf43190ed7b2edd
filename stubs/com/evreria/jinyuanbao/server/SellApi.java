/*
 * Replacement server (stubs/, the project's own code): promotions (sell activities).
 * Endpoints are added here with server.on(path, endpoint) / server.onPrefix(prefix, endpoint).
 */
package com.evreria.jinyuanbao.server;

final class SellApi {
	private SellApi() {
	}

	static void register(ReplacementServer server) {
	}
}
