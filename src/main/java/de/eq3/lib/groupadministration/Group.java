package de.eq3.lib.groupadministration;

import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One group: its id (also the address of its virtual device), name, group type, the addresses of
 * its member devices and the settings its members are configured with.
 */
public class Group {
	private String id;
	private String name = "";
	private String type = "";
	/**
	 * getMembers and getSettings return these live collections, so changes through them alter the
	 * group.
	 */
	private List<String> members = new ArrayList<String>();
	private Map<String, Object> settings = new LinkedHashMap<String, Object>();

	public Group(String id) {
		this.id = id;
	}

	/**
	 * Builds a group from its JSON form (keys id, name, type, members, settings); missing keys keep
	 * their defaults.
	 */
	public static Group fromJson(JsonObject json) {
		// Vert.x getString returns null for a missing key, so the id can be null.
		Group group = new Group(json.getString("id"));
		group.name = json.getString("name", "");
		group.type = json.getString("type", "");
		JsonArray members = json.getJsonArray("members", new JsonArray());
		for (Object member : members) {
			// Non-string members are turned into strings: 5 becomes "5".
			group.members.add(String.valueOf(member));
		}
		group.settings.putAll(json.getJsonObject("settings", new JsonObject()).getMap());
		return group;
	}

	public JsonObject toJson() {
		return new JsonObject().put("id", id).put("name", name).put("type", type)
				.put("members", new JsonArray(new ArrayList<Object>(members)))
				.put("settings", new JsonObject(new LinkedHashMap<String, Object>(settings)));
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public List<String> getMembers() {
		return members;
	}

	public Map<String, Object> getSettings() {
		return settings;
	}
}
