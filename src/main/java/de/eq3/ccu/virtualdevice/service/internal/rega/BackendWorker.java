package de.eq3.ccu.virtualdevice.service.internal.rega;

import de.eq3.cbcs.legacy.communication.rpc.RpcClient;
import de.eq3.cbcs.legacy.communication.rpc.RpcIOException;
import de.eq3.cbcs.legacy.communication.rpc.RpcSerializationException;
import de.eq3.lib.util.Eq3Logger;

import io.vertx.core.AbstractVerticle;
import io.vertx.core.Handler;
import io.vertx.core.eventbus.Message;
import io.vertx.core.eventbus.MessageConsumer;
import io.vertx.core.json.JsonObject;

/**
 * Worker verticle that makes the calls to the logic layer's callbacks, off the event loop and one
 * after the other, in the order they were sent. Each message holds the callback URL and the
 * encoded call; a callback that fails is logged.
 */
public class BackendWorker extends AbstractVerticle implements Handler<Message<JsonObject>> {

	public static final String EVENT_BUS_ID = "VIRTUAL_DEVICE_BACKEND_WORKER";
	public static final String URL = "URL", REQUEST = "REQUEST";

	private static Eq3Logger log = new Eq3Logger(BackendWorker.class);

	private MessageConsumer<JsonObject> consumer;

	@Override
	public void start() throws Exception {
		super.start();
		// Messages sent to EVENT_BUS_ID reach handle one at a time, which keeps callbacks in the
		// order they were sent.
		this.consumer = this.vertx.eventBus().consumer(EVENT_BUS_ID, this);
	}

	@Override
	public void stop() throws Exception {
		// Unregistered before the base stop, so no message is handled after the verticle stops.
		this.consumer.unregister();
		super.stop();
	}

	@Override
	public void handle(Message<JsonObject> message) {
		String url = message.body().getString(URL);
		try {
			// This post blocks until the callback answers. A failure is only logged: the call is
			// not retried and no reply goes back to the sender.
			RpcClient.post(url, message.body().getBinary(REQUEST));
		} catch (RpcIOException e) {
			log.warn("Could not reach the callback {}: {}", url, e.getCause().toString());
		} catch (RpcSerializationException e) {
			log.warn("The callback {} did not accept the call: {}", url, e.getMessage());
		}
	}
}
