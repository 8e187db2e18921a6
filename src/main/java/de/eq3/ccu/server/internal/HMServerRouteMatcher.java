package de.eq3.ccu.server.internal;

import io.vertx.core.Vertx;
import io.vertx.ext.web.Router;

/**
 * Holds the router of the HTTP server; HMServer adds its routes to it.
 */
public class HMServerRouteMatcher {

	private final Router router;

	public HMServerRouteMatcher(Vertx vertx) {
		this.router = Router.router(vertx);
	}

	public Router getRouter() {
		return router;
	}
}
