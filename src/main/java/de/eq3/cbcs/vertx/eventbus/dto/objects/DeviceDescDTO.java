/*
 * Converts a device description to and from a flat JSON object. The id uses the common identifier
 * key, and the other three fields use keys private to this class. init fills every field from such
 * an object, so it pairs with the no-argument constructor, and toString is the encoded JSON.
 */
package de.eq3.cbcs.vertx.eventbus.dto.objects;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_DESCRIPTION_ID;

import io.vertx.core.json.JsonObject;

/**
 * The description a device is handled with: identifier, type, description text and version.
 */
public class DeviceDescDTO {

    // No common identifiers exist for these elements.
    private static final String JSON_ELEMENT_TYPE = "device.descr.type";
    private static final String JSON_ELEMENT_DESCRIPTION = "device.descr.text";
    private static final String JSON_ELEMENT_VERSION = "device.descr.version";

    private int id;
    private String type;
    private String description;
    private int version;

    public DeviceDescDTO() {
    }

    public DeviceDescDTO(int id, String type, String description, int version) {
        this.id = id;
        this.type = type;
        this.description = description;
        this.version = version;
    }

    public JsonObject toJson() {
        return new JsonObject().put(JSON_ELEMENT_DEVICE_DESCRIPTION_ID, id).put(JSON_ELEMENT_TYPE, type)
                .put(JSON_ELEMENT_DESCRIPTION, description).put(JSON_ELEMENT_VERSION, version);
    }

    public void init(JsonObject json) {
        // Missing numbers default to 0 and missing strings stay null. So the empty object
        // DeviceDTO passes when the description is absent yields only defaults.
        id = json.getInteger(JSON_ELEMENT_DEVICE_DESCRIPTION_ID, 0);
        type = json.getString(JSON_ELEMENT_TYPE);
        description = json.getString(JSON_ELEMENT_DESCRIPTION);
        version = json.getInteger(JSON_ELEMENT_VERSION, 0);
    }

    @Override
    public String toString() {
        return toJson().encode();
    }
}
