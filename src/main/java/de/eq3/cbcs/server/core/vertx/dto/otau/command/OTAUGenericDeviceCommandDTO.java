/*
 * Carries a firmware update command about one device over the event bus as a flat JsonObject.
 * toJson writes the five fields under their keys, and init fills an instance made with the
 * no-argument constructor back from such an object. The command type travels as its constant name
 * and init turns it back with valueOf, so both sides must know the same constants.
 */
package de.eq3.cbcs.server.core.vertx.dto.otau.command;

import static de.eq3.cbcs.server.core.vertx.dto.EventBusObjectIdentifier.JSON_ELEMENT_ACCESS_POINT_ID;
import static de.eq3.cbcs.server.core.vertx.dto.EventBusObjectIdentifier.JSON_ELEMENT_DEVICE_ID;
import static de.eq3.cbcs.server.core.vertx.dto.EventBusObjectIdentifier.JSON_ELEMENT_FIRMWARE_UPDATE_COMMAND;
import static de.eq3.cbcs.server.core.vertx.dto.EventBusObjectIdentifier.JSON_ELEMENT_HMIP_CALLER_ID;
import static de.eq3.cbcs.server.core.vertx.dto.EventBusObjectIdentifier.JSON_ELEMENT_HMIP_REQUEST_ID;

import io.vertx.core.json.JsonObject;

/**
 * A firmware update command about one device of an access point.
 */
public class OTAUGenericDeviceCommandDTO {

    private String callerId;
    /**
     * -1 stands for no request id; it holds after the no-argument constructor and whenever init
     * finds no request id key.
     */
    private int requestId = -1;
    private OTAUCommandType commandType;
    private String accessPointId;
    private String deviceId;

    public OTAUGenericDeviceCommandDTO() {
    }

    public OTAUGenericDeviceCommandDTO(String callerId, int requestId, OTAUCommandType commandType, String accessPointId,
            String deviceId) {
        this.callerId = callerId;
        this.requestId = requestId;
        this.commandType = commandType;
        this.accessPointId = accessPointId;
        this.deviceId = deviceId;
    }

    public String getCallerId() {
        return callerId;
    }

    public int getRequestId() {
        return requestId;
    }

    public OTAUCommandType getCommandType() {
        return commandType;
    }

    public String getAccessPointId() {
        return accessPointId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public JsonObject toJson() {
        return new JsonObject().put(JSON_ELEMENT_HMIP_CALLER_ID, callerId).put(JSON_ELEMENT_HMIP_REQUEST_ID, requestId)
                .put(JSON_ELEMENT_FIRMWARE_UPDATE_COMMAND, commandType).put(JSON_ELEMENT_ACCESS_POINT_ID, accessPointId)
                .put(JSON_ELEMENT_DEVICE_ID, deviceId);
    }

    public void init(JsonObject json) {
        callerId = json.getString(JSON_ELEMENT_HMIP_CALLER_ID);
        // A missing key yields -1 rather than 0, so a message without the key reads the same as
        // one written by an instance that never got a request id.
        requestId = json.getInteger(JSON_ELEMENT_HMIP_REQUEST_ID, -1);
        String type = json.getString(JSON_ELEMENT_FIRMWARE_UPDATE_COMMAND);
        // An absent key leaves the type null; a name with no matching constant makes valueOf throw
        // IllegalArgumentException, with callerId and requestId already overwritten.
        commandType = type == null ? null : OTAUCommandType.valueOf(type);
        accessPointId = json.getString(JSON_ELEMENT_ACCESS_POINT_ID);
        deviceId = json.getString(JSON_ELEMENT_DEVICE_ID);
    }
}
