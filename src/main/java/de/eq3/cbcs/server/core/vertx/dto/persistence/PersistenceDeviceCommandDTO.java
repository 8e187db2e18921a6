/*
 * Adds the device id to the persistence command message: toJson puts it into the base's object,
 * and init reads it after the base has read the command. A missing key leaves it null. The channel
 * command builds on this class the same way.
 */
package de.eq3.cbcs.server.core.vertx.dto.persistence;

import static de.eq3.cbcs.server.core.vertx.dto.EventBusObjectIdentifier.JSON_ELEMENT_DEVICE_ID;

import io.vertx.core.json.JsonObject;

/**
 * A persistence command for one device, for example to save it.
 */
public class PersistenceDeviceCommandDTO extends PersistenceBaseCommandDTO {

    private String deviceId;

    public PersistenceDeviceCommandDTO() {
    }

    public PersistenceDeviceCommandDTO(PersistenceCommandType persistenceCommandType, String deviceId) {
        super(persistenceCommandType);
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public JsonObject toJson() {
        return super.toJson().put(JSON_ELEMENT_DEVICE_ID, deviceId);
    }

    @Override
    public void init(JsonObject json) {
        super.init(json);
        deviceId = json.getString(JSON_ELEMENT_DEVICE_ID);
    }
}
