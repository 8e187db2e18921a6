package de.eq3.ccu.groupadministration.http.service;

import de.eq3.ccu.groupdevice.service.BidCosGroupDefinition;
import de.eq3.lib.groupadministration.Group;
import de.eq3.lib.groupadministration.GroupAdministrationService;
import de.eq3.lib.util.Eq3Logger;

import io.vertx.core.json.DecodeException;
import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * Group administration commands of the web UI. Each takes the session id and the request body (a
 * JSON object) and answers with JSON text; a refused request is answered with {"error": text}.
 * The session id is only logged.
 */
public class GroupAdministrationController {
	private static Eq3Logger log = new Eq3Logger(GroupAdministrationController.class);

	/**
	 * The singleton is taken once, when the controller is constructed.
	 */
	private final GroupAdministrationService service = GroupAdministrationService.getInstance();

	private interface Command {
		Object run(JsonObject body);
	}

	private String answer(String name, String sid, String body, Command command) {
		log.debug("{} (sid {})", name, sid);
		try {
			// A null or blank body counts as {}, so every field then reads as null.
			JsonObject request = (body == null || body.trim().isEmpty()) ? new JsonObject() : new JsonObject(body);
			Object result = command.run(request);
			// A result must be a JsonArray or a JsonObject; anything else, or null, ends in the
			// error answer.
			return result instanceof JsonArray ? ((JsonArray) result).encode() : ((JsonObject) result).encode();
		} catch (DecodeException e) {
			return error("request is no JSON object");
		} catch (RuntimeException e) {
			// refused by the service (IllegalArgumentException/IllegalStateException), or a value of
			// the wrong kind in the body
			return error(e.getMessage() != null ? e.getMessage() : e.toString());
		}
	}

	private static String error(String message) {
		log.debug("Request refused: {}", message);
		return new JsonObject().put("error", message).encode();
	}

	private static JsonArray groups(List<Group> groups) {
		JsonArray array = new JsonArray();
		for (Group group : groups) {
			array.add(group.toJson());
		}
		return array;
	}

	/**
	 * The array follows the map's iteration order.
	 */
	private static JsonArray devices(Map<String, String> devices) {
		JsonArray array = new JsonArray();
		for (Map.Entry<String, String> device : devices.entrySet()) {
			array.add(new JsonObject().put("address", device.getKey()).put("type", device.getValue()));
		}
		return array;
	}

	/**
	 * Stores a group: {"id", "name", "type", "members": [addresses]}; answers the stored group.
	 */
	public String save(String sid, String body) {
		return answer("save", sid, body, request -> service.saveGroup(Group.fromJson(request)).toJson());
	}

	/**
	 * {"id"}; answers {"id", "deleted": true}.
	 */
	public String delete(String sid, String body) {
		return answer("delete", sid, body, request -> {
			// The id is echoed as sent, even when it is null; the service decides whether it is
			// refused.
			service.deleteGroup(request.getString("id"));
			return new JsonObject().put("id", request.getString("id")).put("deleted", true);
		});
	}

	/**
	 * A new group to be filled and saved, with the group types it may have.
	 */
	public String create(String sid) {
		// There is no body, so the request is an empty object and goes unused.
		return answer("create", sid, null, request -> {
			JsonArray groupTypes = new JsonArray();
			for (BidCosGroupDefinition definition : service.getDefinitions()) {
				groupTypes.add(definition.toJson());
			}
			return service.createGroup().toJson().put("groupTypes", groupTypes);
		});
	}

	/**
	 * All stored groups.
	 */
	public String list(String sid, String body) {
		return answer("list", sid, body, request -> groups(service.getGroups()));
	}

	/**
	 * {"type"} or {"id"} (then the group's type; with both, the group's own members stay
	 * suitable); answers the devices that may join, as [{"address", "type"}].
	 */
	public String suitableGroupMembers(String sid, String body) {
		return answer("suitableGroupMembers", sid, body, request -> {
			String id = request.getString("id");
			String type = request.getString("type");
			// A given type takes precedence; the group is looked up only when the type is missing.
			// The id goes to getSuitableMembers in both cases.
			if (type == null) {
				type = service.getGroup(id).getType();
			}
			return devices(service.getSuitableMembers(type, id));
		});
	}

	/**
	 * {"id"}; answers the group's members as [{"address", "type"}].
	 */
	public String assignedGroupMembers(String sid, String body) {
		return answer("assignedGroupMembers", sid, body, request -> {
			JsonArray members = new JsonArray();
			for (String member : service.getGroup(request.getString("id")).getMembers()) {
				members.add(new JsonObject().put("address", member).put("type", service.getDeviceType(member)));
			}
			return members;
		});
	}

	/**
	 * {"device"}; answers {"device", "groups": [ids of the groups it is member of]}.
	 */
	public String checkGroupAssignment(String sid, String body) {
		return answer("checkGroupAssignment", sid, body, request -> {
			String device = request.getString("device");
			// The result is discarded; anything this throws becomes the error answer before any
			// group is listed.
			service.getDeviceType(device);
			JsonArray ids = new JsonArray();
			for (Group group : service.getGroupsOfDevice(device)) {
				ids.add(group.getId());
			}
			return new JsonObject().put("device", device).put("groups", ids);
		});
	}

	/**
	 * {"id", "device"}; answers the changed group.
	 */
	public String addDevice(String sid, String body) {
		return answer("addDevice", sid, body,
				request -> service.addDevice(request.getString("id"), request.getString("device")).toJson());
	}

	/**
	 * {"id", "settings": {key: value}}; the settings are kept with the group and written to every
	 * member. Answers the changed group.
	 */
	public String configureDevices(String sid, String body) {
		return answer("configureDevices", sid, body, request -> service
				.configureDevices(request.getString("id"), request.getJsonObject("settings", new JsonObject()).getMap())
				.toJson());
	}

	/**
	 * {"device"}; answers the stored groups the device may join.
	 */
	public String listPossibleGroups(String sid, String body) {
		return answer("listPossibleGroups", sid, body,
				request -> groups(service.getPossibleGroups(request.getString("device"))));
	}

	/**
	 * {"id"}; answers the group with the definition of its type, for editing.
	 */
	public String edit(String sid, String body) {
		return answer("edit", sid, body, request -> {
			Group group = service.getGroup(request.getString("id"));
			// The definition is looked up by the group's own type.
			return group.toJson().put("definition", service.getDefinition(group.getType()).toJson());
		});
	}
}
