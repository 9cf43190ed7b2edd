/*
 * Replacement server (stubs/, the project's own code): the home tab's summary, statistics and app update.
 * Endpoints are added here with server.on(path, endpoint) / server.onPrefix(prefix, endpoint).
 */
package com.evreria.jinyuanbao.server;

final class HomeApi {
	private HomeApi() {
	}

	static void register(ReplacementServer server) {
	}
}
