/*
 * Replacement server (stubs/, the project's own code): the shop's settings (App/AppShopweb/..., Shopweb/...), payout accounts, verification.
 * Endpoints are added here with server.on(path, endpoint) / server.onPrefix(prefix, endpoint).
 */
package com.evreria.jinyuanbao.server;

final class MallApi {
	private MallApi() {
	}

	static void register(ReplacementServer server) {
	}
}
