package de.eq3.ccu.server.internal;

import io.vertx.core.Vertx;
import io.vertx.core.http.HttpServerRequest;
import io.vertx.ext.web.Router;

/**
 * Holds the router of the HTTP server; HMServer adds its routes to it. The group administration
 * routes (/groupadministration/COMMAND, one per GroupRequestWorker command) come first.
 */
public class HMServerRouteMatcher {

	private final Router router;

	public HMServerRouteMatcher(Vertx vertx) {
		// These routes are added before any route HMServer adds, and Vert.x web tries routes in
		// the order they were added.
		this.router = Router.router(vertx);
		groupRoute(vertx, "save", GroupRequestWorker.SAVE_GROUP);
		groupRoute(vertx, "delete", GroupRequestWorker.DELETE_GROUP);
		groupRoute(vertx, "create", GroupRequestWorker.CREATE_GROUP);
		groupRoute(vertx, "list", GroupRequestWorker.LIST_GROUPS);
		groupRoute(vertx, "suitableGroupMembers", GroupRequestWorker.SUITABLE_GROUP_MEMBERS);
		groupRoute(vertx, "assignedGroupMembers", GroupRequestWorker.ASSIGNED_GROUP_MEMBERS);
		groupRoute(vertx, "checkGroupAssignment", GroupRequestWorker.CHECK_GROUP_ASSIGNMENT);
		groupRoute(vertx, "addDevice", GroupRequestWorker.ADD_DEVICE);
		groupRoute(vertx, "configureDevices", GroupRequestWorker.CONFIGURE_DEVICES);
		groupRoute(vertx, "listPossibleGroups", GroupRequestWorker.LIST_POSSIBLE_GROUPS);
		groupRoute(vertx, "edit", GroupRequestWorker.EDIT_GROUP);
	}

	/**
	 * The request body goes with the command code to GroupRequestWorker.
	 */
	private void groupRoute(Vertx vertx, String command, int code) {
		router.route("/groupadministration/" + command).handler(context -> {
			HttpServerRequest request = context.request();
			// Each request gets its own GroupRequestHandler, which holds that request in order to
			// answer it.
			request.bodyHandler(new GroupRequestHandler(vertx, request, code));
		});
	}

	public Router getRouter() {
		return router;
	}
}
