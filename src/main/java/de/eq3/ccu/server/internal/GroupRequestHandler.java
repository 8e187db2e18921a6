/*
 * Receives the body of one HTTP group request and packs it with the request's sid parameter and a
 * command number into a JSON message for GroupRequestWorker on the event bus. The worker's reply
 * string is then written as the HTTP response.
 */
package de.eq3.ccu.server.internal;

import de.eq3.lib.util.Eq3Logger;

import io.vertx.core.AsyncResult;
import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.buffer.Buffer;
import io.vertx.core.eventbus.Message;
import io.vertx.core.http.HttpServerRequest;
import io.vertx.core.http.HttpServerResponse;
import io.vertx.core.json.JsonObject;

public class GroupRequestHandler implements Handler<Buffer> {

	private final HttpServerResponse response;
	private static Eq3Logger log;
	
	private String sid;
	private Integer command;
	private Vertx vertx;
	static {
		log = new Eq3Logger(GroupRequestHandler.class);
	}
	
	/**
	 * command is expected to be one of GroupRequestWorker's codes 1 to 11; sid is null when the
	 * query has no sid parameter. The Content-Type header is set here, before anything is written.
	 */
	public GroupRequestHandler(Vertx vertx, HttpServerRequest request, Integer command) {
		log.debug("Request: " + request.uri());
		this.vertx = vertx;
		request.response().putHeader("Content-Type", "text/html");
		this.response = request.response();
		this.sid = request.params().get("sid");
		
		this.command = command;
	}


	@Override
	public void handle(Buffer event) {
		String body = event.toString();
		
		JsonObject message = new JsonObject();
		message.put("COMMAND", this.command);
		message.put("SID", this.sid);
		message.put("BODY", body);
		
		log.debug("Sending message to GroupRequestWorker (command type " + this.command + ") ...");	
		this.vertx.eventBus().send(GroupRequestWorker.EVENT_BUS_ID, message, new Handler<AsyncResult<Message<String>>>() {

			@Override
			public void handle(AsyncResult<Message<String>> event) {
				// No reply from the worker (failed, or none before the send timeout) ends the
				// response with status 500.
				if (event.failed()) {
					GroupRequestHandler.this.response.setStatusCode(500).end();
				} else {
					GroupRequestHandler.this.response.end(event.result().body());
				}
				log.debug("Handling of command type " + GroupRequestHandler.this.command + " finished.");	
				// The connection is closed after either the reply or the 500 status has been
				// written.
				GroupRequestHandler.this.response.close();
			}
			
		});
	}
	
}
