/*
 * Replacement server (stubs/, the project's own code): orders, couriers and shipping.
 * Endpoints are added here with server.on(path, endpoint) / server.onPrefix(prefix, endpoint).
 */
package com.evreria.jinyuanbao.server;

final class OrderApi {
	private OrderApi() {
	}

	static void register(ReplacementServer server) {
	}
}
