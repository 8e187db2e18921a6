package de.eq3.ccu.server.internal;

import de.eq3.cbcs.legacy.communication.rpc.IRpcHandler;
import de.eq3.cbcs.legacy.communication.rpc.RpcCodec;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.buffer.Buffer;
import io.vertx.core.eventbus.Message;

/**
 * Consumes the XML-RPC calls sent to an event bus address, has the handler answer each and
 * replies the encoded result, or a fault. The handler runs off the event loop, one call after the
 * other: it may call out to an interface, which may call back at once.
 */
public class RpcMessageHandler implements Handler<Message<Buffer>> {

	private final Vertx vertx;
	private final String encoding;
	private final IRpcHandler handler;

	public RpcMessageHandler(Vertx vertx, String encoding, IRpcHandler handler, String address) {
		this.vertx = vertx;
		this.encoding = encoding;
		this.handler = handler;
		// Registers itself as the consumer of the address on construction.
		vertx.eventBus().consumer(address, this);
	}

	@Override
	public void handle(Message<Buffer> message) {
		// With ordered set to true, calls from the same context run one after the other. An
		// exception from answer fails the call.
		vertx.<byte[]>executeBlocking(future -> future.complete(RpcCodec.answer(handler, message.body().getBytes(), encoding)),
				true, result -> {
					if (result.succeeded()) {
						message.reply(Buffer.buffer(result.result()));
					} else {
						// Code 500 and the exception text go back to the sender;
						// BasicAPIHttpVertxHandler answers that with HTTP 500.
						message.fail(500, result.cause().toString());
					}
				});
	}
}
