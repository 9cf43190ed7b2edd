/*
 * Replacement server (stubs/, the project's own code): one endpoint of it, registered by an area's
 * module (AccountApi, MallApi, ...) with ReplacementServer.on or onPrefix.
 */
package com.evreria.jinyuanbao.server;

public interface Endpoint {
	/** Computes the reply from the request and what req.store holds. */
	Reply handle(ApiRequest req) throws Exception;
}
