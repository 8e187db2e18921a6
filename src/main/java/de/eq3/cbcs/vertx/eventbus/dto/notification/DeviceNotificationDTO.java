/*
 * Adds the device id to the access point notification. The channel, values, update state,
 * configuration and inclusion notifications build on it, each calling super.toJson and super.init
 * before handling its own keys.
 */
package de.eq3.cbcs.vertx.eventbus.dto.notification;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_ID;

import io.vertx.core.json.JsonObject;

/**
 * A notification about one device of an access point, for example that it became unreachable.
 */
public class DeviceNotificationDTO extends AccessPointNotificationDTO {

    private String deviceId;

    public DeviceNotificationDTO() {
    }

    public DeviceNotificationDTO(String accessPointId, String deviceId, String callerId, int requestId,
            BackendNotificationType notificationType) {
        super(accessPointId, callerId, requestId, notificationType);
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public JsonObject toJson() {
        return super.toJson().put(JSON_ELEMENT_DEVICE_ID, deviceId);
    }

    @Override
    public void init(JsonObject json) {
        super.init(json);
        // A missing id key sets the device id to null, even if it was set before init.
        deviceId = json.getString(JSON_ELEMENT_DEVICE_ID);
    }
}
