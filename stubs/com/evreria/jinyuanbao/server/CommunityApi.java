/*
 * Replacement server (stubs/, the project's own code): the community (weiquan APIUtil), under
 * the path weiquan/ (APIUtil's host points at <server>/weiquan/). Its own protocol: plain GET and
 * POST, no edata; replies {status, msg, data} (Reply.json).
 * Endpoints are added here with server.on(path, endpoint) / server.onPrefix(prefix, endpoint).
 */
package com.evreria.jinyuanbao.server;

final class CommunityApi {
	private CommunityApi() {
	}

	static void register(ReplacementServer server) {
	}
}
