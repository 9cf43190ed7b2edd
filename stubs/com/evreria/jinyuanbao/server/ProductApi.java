/*
 * Replacement server (stubs/, the project's own code): products, their pictures and categories.
 * Endpoints are added here with server.on(path, endpoint) / server.onPrefix(prefix, endpoint).
 */
package com.evreria.jinyuanbao.server;

final class ProductApi {
	private ProductApi() {
	}

	static void register(ReplacementServer server) {
	}
}
