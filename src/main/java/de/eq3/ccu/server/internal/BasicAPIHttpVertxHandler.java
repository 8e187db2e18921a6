package de.eq3.ccu.server.internal;

import de.eq3.lib.util.Eq3Logger;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.buffer.Buffer;
import io.vertx.core.http.HttpServerRequest;
import io.vertx.ext.web.RoutingContext;

/**
 * Sends the body of each request to an event bus address and answers with the reply, as XML
 * (the consumer is the RpcMessageHandler of the same address). No reply in time gives HTTP 500.
 */
public class BasicAPIHttpVertxHandler implements Handler<RoutingContext> {

	private static Eq3Logger log = new Eq3Logger(BasicAPIHttpVertxHandler.class);

	private final Vertx vertx;
	private final String address;

	public BasicAPIHttpVertxHandler(Vertx vertx, String address) {
		this.vertx = vertx;
		this.address = address;
	}

	@Override
	public void handle(RoutingContext context) {
		HttpServerRequest request = context.request();
		// The whole body is collected before sending. With default delivery options a missing
		// reply fails after 30 seconds, and having no consumer fails at once.
		request.bodyHandler(body -> vertx.eventBus().<Buffer>send(address, body, reply -> {
			if (reply.succeeded()) {
				// The reply is the encoded XML-RPC answer, passed on unchanged.
				request.response().putHeader("Content-Type", "text/xml").end(reply.result().body());
			} else {
				log.warn("No answer from {}: {}", address, reply.cause().getMessage());
				request.response().setStatusCode(500).end();
			}
		}));
	}
}
