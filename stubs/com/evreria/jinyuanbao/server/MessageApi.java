/*
 * Replacement server (stubs/, the project's own code): notices, the assistant's messages, fans' messages and push bindings.
 * Endpoints are added here with server.on(path, endpoint) / server.onPrefix(prefix, endpoint).
 */
package com.evreria.jinyuanbao.server;

final class MessageApi {
	private MessageApi() {
	}

	static void register(ReplacementServer server) {
	}
}
