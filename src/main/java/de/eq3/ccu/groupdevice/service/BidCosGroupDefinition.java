package de.eq3.ccu.groupdevice.service;

import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One group type of the definitions file: which device types may join, whether a device may be
 * in no other group, the member channel that carries the group's values and settings, the value
 * keys the group forwards and the setting keys (MASTER) its members are configured with.
 */
public class BidCosGroupDefinition {
	private final String type;
	private final List<String> memberTypes;
	private final boolean exclusive;
	private final int channel;
	private final List<String> values;
	private final List<String> settings;

	public BidCosGroupDefinition(JsonObject json) {
		this.type = json.getString("type");
		this.memberTypes = strings(json.getJsonArray("memberTypes"));
		this.exclusive = json.getBoolean("exclusive", false);
		// With no "channel" key the member channel is 1.
		this.channel = json.getInteger("channel", 1);
		this.values = strings(json.getJsonArray("values"));
		this.settings = strings(json.getJsonArray("settings"));
	}

	/**
	 * A missing array gives an empty list. Entries are turned into text with String.valueOf, so
	 * the number 5 becomes "5" and a JSON null becomes "null".
	 */
	private static List<String> strings(JsonArray array) {
		List<String> list = new ArrayList<String>();
		if (array != null) {
			for (Object entry : array) {
				list.add(String.valueOf(entry));
			}
		}
		return list;
	}

	/**
	 * Writes the values as read, with the defaults already applied, so "exclusive" and "channel"
	 * are always present in the result.
	 */
	public JsonObject toJson() {
		return new JsonObject().put("type", type).put("memberTypes", new JsonArray(new ArrayList<Object>(memberTypes)))
				.put("exclusive", exclusive).put("channel", channel)
				.put("values", new JsonArray(new ArrayList<Object>(values)))
				.put("settings", new JsonArray(new ArrayList<Object>(settings)));
	}

	public String getType() {
		return type;
	}

	public boolean acceptsDeviceType(String deviceType) {
		return memberTypes.contains(deviceType);
	}

	public boolean isExclusive() {
		return exclusive;
	}

	public int getChannel() {
		return channel;
	}

	/**
	 * This is the definition's own list, not a copy.
	 */
	public List<String> getValues() {
		return values;
	}

	public List<String> getSettings() {
		return settings;
	}
}
