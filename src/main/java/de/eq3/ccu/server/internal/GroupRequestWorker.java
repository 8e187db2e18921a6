/*
 * Runs as a verticle that consumes the GROUP_REQUEST_WORKER event-bus address. It decodes each
 * JSON message into a command number, sid and body, calls the matching
 * GroupAdministrationController method and replies with its result string. HMServer stages it with
 * one instance on the thread pool, and GroupRequestHandler sends the messages.
 */
package de.eq3.ccu.server.internal;

import de.eq3.ccu.groupadministration.http.service.GroupAdministrationController;
import de.eq3.lib.util.Eq3Logger;

import io.vertx.core.AbstractVerticle;
import io.vertx.core.Handler;
import io.vertx.core.eventbus.Message;
import io.vertx.core.json.JsonObject;

public class GroupRequestWorker extends AbstractVerticle implements Handler<Message<JsonObject>> {
	public static final int SAVE_GROUP = 1;
	/**
	 * These are the codes accepted in the COMMAND field; handle maps each one to a single
	 * controller method.
	 */
	protected static final int DELETE_GROUP = 2,
			CREATE_GROUP = 3,
			LIST_GROUPS = 4,
			SUITABLE_GROUP_MEMBERS = 5,
			ASSIGNED_GROUP_MEMBERS = 6,
			CHECK_GROUP_ASSIGNMENT = 7,
			ADD_DEVICE = 8,
			CONFIGURE_DEVICES = 9,
			LIST_POSSIBLE_GROUPS = 10,
			EDIT_GROUP = 11;
	
	public static final String EVENT_BUS_ID = "GROUP_REQUEST_WORKER"; 
	
	private GroupAdministrationController groupAdministrationController;
    private static Eq3Logger log = new Eq3Logger(GroupRequestWorker.class);
	
	@Override
	public void start() throws Exception {
		super.start();
		
		// Registers this instance as the handler for every message sent to EVENT_BUS_ID.
		this.vertx.eventBus().consumer(EVENT_BUS_ID, this);

		// Instantiate GroupAdministrationController
		this.groupAdministrationController = new GroupAdministrationController();
	}


	@Override
	public void handle(Message<JsonObject> message) {
		String responseMessage = null;
		
		// getInteger returns an Integer that is unboxed here, so a message without COMMAND throws
		// NullPointerException before reaching the switch.
		int command = message.body().getInteger("COMMAND");
		String sid = message.body().getString("SID");
		String body = message.body().getString("BODY");
		
		log.debug("Message received; command={}", command);
		
		// For example, COMMAND 4 with body b calls list(sid, b), while CREATE_GROUP passes only
		// the sid. A code outside 1 to 11 matches no case, so responseMessage stays null.
		switch(command) {
		case SAVE_GROUP:
			responseMessage = this.groupAdministrationController.save(sid, body); 
			break;
		case DELETE_GROUP:
			responseMessage = this.groupAdministrationController.delete(sid, body);
			break;
		case CREATE_GROUP:
			responseMessage = this.groupAdministrationController.create(sid);
			break; 
		case LIST_GROUPS:
			responseMessage = this.groupAdministrationController.list(sid, body);
			break;
		case SUITABLE_GROUP_MEMBERS:
			responseMessage = this.groupAdministrationController.suitableGroupMembers(sid, body);
			break;
		case ASSIGNED_GROUP_MEMBERS:
			responseMessage = this.groupAdministrationController.assignedGroupMembers(sid, body);
			break;
		case CHECK_GROUP_ASSIGNMENT:
			responseMessage = this.groupAdministrationController.checkGroupAssignment(sid, body);
			break;
		case ADD_DEVICE:
			responseMessage = this.groupAdministrationController.addDevice(sid, body);
			break;
		case CONFIGURE_DEVICES:
			responseMessage = this.groupAdministrationController.configureDevices(sid, body);
			break;
		case LIST_POSSIBLE_GROUPS:
			responseMessage = this.groupAdministrationController.listPossibleGroups(sid, body);
			break;
		case EDIT_GROUP:
			responseMessage = this.groupAdministrationController.edit(sid, body);
			break;
		}
		
		// The reply reaches GroupRequestHandler's callback, which writes it as the HTTP response
		// body.
		message.reply(responseMessage);
	}
	
}
