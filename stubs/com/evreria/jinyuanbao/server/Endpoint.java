/*
 * Replacement server (stubs/, the project's own code): one endpoint of it, registered by an area's
 * module (AccountApi, MallApi, ...) with ReplacementServer.on or onPrefix.
 */
package com.evreria.jinyuanbao.server;

public interface Endpoint {
	/** Computes the reply from the request and what req.store holds. */
	Reply handle(ApiRequest req) throws Exception;

	/** An endpoint of the shop the request names (shopweb_id). */
	interface InShop {
		Reply handle(ApiRequest req, Store.Shop shop) throws Exception;
	}

	/** The endpoint, or the failure the app shows when the request names no shop. */
	static Endpoint inShop(InShop endpoint) {
		return req -> req.shop() == null ? Reply.fail("店铺不存在，请重新登录") : endpoint.handle(req, req.shop());
	}
}
