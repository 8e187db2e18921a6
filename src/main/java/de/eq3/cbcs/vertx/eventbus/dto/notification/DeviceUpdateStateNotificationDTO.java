/*
 * Adds the update state to the device notification, kept as a plain string rather than an enum,
 * and writes and reads it under the update state key.
 */
package de.eq3.cbcs.vertx.eventbus.dto.notification;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_UPDATESTATE;

import io.vertx.core.json.JsonObject;

/**
 * The firmware update state of a device changed; the state travels as its name.
 */
public class DeviceUpdateStateNotificationDTO extends DeviceNotificationDTO {

    private String updateState;

    public DeviceUpdateStateNotificationDTO() {
    }

    public DeviceUpdateStateNotificationDTO(String accessPointId, String deviceId, String callerId, int requestId,
            BackendNotificationType notificationType, String updateState) {
        super(accessPointId, deviceId, callerId, requestId, notificationType);
        this.updateState = updateState;
    }

    public String getUpdateState() {
        return updateState;
    }

    @Override
    public JsonObject toJson() {
        return super.toJson().put(JSON_ELEMENT_DEVICE_UPDATESTATE, updateState);
    }

    @Override
    public void init(JsonObject json) {
        super.init(json);
        // Taken as a string, so init accepts any name without checking it. A missing key gives
        // null.
        updateState = json.getString(JSON_ELEMENT_DEVICE_UPDATESTATE);
    }
}
