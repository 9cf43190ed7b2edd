/*
 * Replacement server (stubs/, the project's own code): customers, fans and their groups.
 * Endpoints are added here with server.on(path, endpoint) / server.onPrefix(prefix, endpoint).
 */
package com.evreria.jinyuanbao.server;

final class CustomerApi {
	private CustomerApi() {
	}

	static void register(ReplacementServer server) {
	}
}
