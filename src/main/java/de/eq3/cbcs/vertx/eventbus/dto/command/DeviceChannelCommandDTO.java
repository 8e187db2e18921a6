/*
 * Carries one backend command addressed to a channel of a device on an access point, and converts
 * it to and from a Vert.x JsonObject for the event bus. A sender builds it with the full
 * constructor and calls toJson. A receiver creates it empty and calls init with the received JSON,
 * after which the getters return the values read.
 */
package de.eq3.cbcs.vertx.eventbus.dto.command;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_ACCESS_POINT_ID;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_CHANNEL_INDEX;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_ID;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_HMIP_CALLER_ID;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_HMIP_COMMAND;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_HMIP_REQUEST_ID;

import io.vertx.core.json.JsonObject;

/**
 * A backend command for one channel of a device of an access point. The caller id and request id
 * come back in the notifications that answer it.
 */
public class DeviceChannelCommandDTO {

    private String accessPointId;
    private String deviceId;
    private int channelIndex;
    private String callerId;
    /**
     * -1 marks "no request id". init falls back to the same value when the key is missing, so an
     * empty DTO and one read from JSON without a request id agree.
     */
    private int requestId = -1;
    private BackendCommandType commandType;

    public DeviceChannelCommandDTO() {
    }

    public DeviceChannelCommandDTO(String accessPointId, String deviceId, int channelIndex, String callerId, int requestId,
            BackendCommandType commandType) {
        this.accessPointId = accessPointId;
        this.deviceId = deviceId;
        this.channelIndex = channelIndex;
        this.callerId = callerId;
        this.requestId = requestId;
        this.commandType = commandType;
    }

    public String getAccessPointId() {
        return accessPointId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getChannelIndex() {
        return channelIndex;
    }

    public String getCallerId() {
        return callerId;
    }

    public int getRequestId() {
        return requestId;
    }

    public BackendCommandType getCommandType() {
        return commandType;
    }

    /**
     * Writes every field under the common event bus keys, nulls included. The command type is put
     * as the enum constant, and init expects to read its name back as a string.
     */
    public JsonObject toJson() {
        return new JsonObject().put(JSON_ELEMENT_ACCESS_POINT_ID, accessPointId).put(JSON_ELEMENT_DEVICE_ID, deviceId)
                .put(JSON_ELEMENT_DEVICE_CHANNEL_INDEX, channelIndex).put(JSON_ELEMENT_HMIP_CALLER_ID, callerId)
                .put(JSON_ELEMENT_HMIP_REQUEST_ID, requestId).put(JSON_ELEMENT_HMIP_COMMAND, commandType);
    }

    public void init(JsonObject json) {
        accessPointId = json.getString(JSON_ELEMENT_ACCESS_POINT_ID);
        deviceId = json.getString(JSON_ELEMENT_DEVICE_ID);
        // A missing channel index reads as 0 and a missing request id as -1. Missing strings
        // become null, so init overwrites every field instead of keeping earlier values.
        channelIndex = json.getInteger(JSON_ELEMENT_DEVICE_CHANNEL_INDEX, 0);
        callerId = json.getString(JSON_ELEMENT_HMIP_CALLER_ID);
        requestId = json.getInteger(JSON_ELEMENT_HMIP_REQUEST_ID, -1);
        String type = json.getString(JSON_ELEMENT_HMIP_COMMAND);
        // A missing command leaves the type null. A name that is not a BackendCommandType constant
        // makes valueOf throw IllegalArgumentException.
        commandType = type == null ? null : BackendCommandType.valueOf(type);
    }
}
