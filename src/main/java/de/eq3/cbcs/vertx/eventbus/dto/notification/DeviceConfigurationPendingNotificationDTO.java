/*
 * Adds one flag to the device notification, telling whether configuration is pending. It is
 * written and read under a key defined in this class.
 */
package de.eq3.cbcs.vertx.eventbus.dto.notification;

import io.vertx.core.json.JsonObject;

/**
 * Tells whether configuration data is still waiting to be sent to a device.
 */
public class DeviceConfigurationPendingNotificationDTO extends DeviceNotificationDTO {

    // No common identifier exists for this element.
    private static final String JSON_ELEMENT_CONFIGURATION_PENDING = "device.configuration.pending";

    private boolean configurationPending;

    public DeviceConfigurationPendingNotificationDTO() {
    }

    public DeviceConfigurationPendingNotificationDTO(String accessPointId, String deviceId, String callerId, int requestId,
            BackendNotificationType notificationType, boolean configurationPending) {
        super(accessPointId, deviceId, callerId, requestId, notificationType);
        this.configurationPending = configurationPending;
    }

    public boolean getConfigurationPending() {
        return configurationPending;
    }

    @Override
    public JsonObject toJson() {
        // The inherited keys come first from super.toJson, then the boolean is added.
        return super.toJson().put(JSON_ELEMENT_CONFIGURATION_PENDING, configurationPending);
    }

    @Override
    public void init(JsonObject json) {
        super.init(json);
        // A missing key reads as false, the same value the empty constructor leaves, so JSON
        // without the key reads as not pending.
        configurationPending = json.getBoolean(JSON_ELEMENT_CONFIGURATION_PENDING, false);
    }
}
