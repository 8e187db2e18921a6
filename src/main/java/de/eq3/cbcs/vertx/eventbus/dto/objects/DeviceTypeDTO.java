/*
 * Converts a device type to and from a flat JSON object. Only the id uses a common identifier key;
 * the others use keys defined here. init overwrites each field from such an object, which pairs
 * with the no-argument constructor, and toString is the encoded JSON.
 */
package de.eq3.cbcs.vertx.eventbus.dto.objects;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_TYPE_ID;

import io.vertx.core.json.JsonObject;

/**
 * The type of a device: label, identifier, manufacturer code, whether its firmware can be updated,
 * and the type of the device description that goes with it.
 */
public class DeviceTypeDTO {

    // No common identifiers exist for these elements.
    private static final String JSON_ELEMENT_LABEL = "device.type.label";
    /**
     * These keys are private, so only this class's toJson and init write and read them.
     */
    private static final String JSON_ELEMENT_MANUFACTURER_CODE = "device.type.manufacturer";
    private static final String JSON_ELEMENT_UPDATABLE = "device.type.updatable";
    private static final String JSON_ELEMENT_DESCRIPTION_TYPE = "device.type.descr.type";

    private String label;
    private int id;
    private int manufacturerCode;
    private boolean updatable;
    private String descriptionType;

    public DeviceTypeDTO() {
    }

    public DeviceTypeDTO(String label, int id, int manufacturerCode, boolean updatable, String descriptionType) {
        this.label = label;
        this.id = id;
        this.manufacturerCode = manufacturerCode;
        this.updatable = updatable;
        this.descriptionType = descriptionType;
    }

    public JsonObject toJson() {
        return new JsonObject().put(JSON_ELEMENT_LABEL, label).put(JSON_ELEMENT_DEVICE_TYPE_ID, id)
                .put(JSON_ELEMENT_MANUFACTURER_CODE, manufacturerCode).put(JSON_ELEMENT_UPDATABLE, updatable)
                .put(JSON_ELEMENT_DESCRIPTION_TYPE, descriptionType);
    }

    public void init(JsonObject json) {
        label = json.getString(JSON_ELEMENT_LABEL);
        // An absent id or manufacturer code reads as 0 and an absent updatable flag as false, the
        // same values a new object starts with. Absent strings stay null.
        id = json.getInteger(JSON_ELEMENT_DEVICE_TYPE_ID, 0);
        manufacturerCode = json.getInteger(JSON_ELEMENT_MANUFACTURER_CODE, 0);
        updatable = json.getBoolean(JSON_ELEMENT_UPDATABLE, false);
        descriptionType = json.getString(JSON_ELEMENT_DESCRIPTION_TYPE);
    }

    @Override
    public String toString() {
        return toJson().encode();
    }
}
