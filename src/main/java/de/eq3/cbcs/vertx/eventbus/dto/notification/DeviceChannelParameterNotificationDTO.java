/*
 * Adds one parameter name to the device channel notification and carries it through toJson and
 * init under the parameter name key.
 */
package de.eq3.cbcs.vertx.eventbus.dto.notification;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_HMIP_PARAMETER_NAME;

import io.vertx.core.json.JsonObject;

/**
 * A notification about one named parameter of a device channel.
 */
public class DeviceChannelParameterNotificationDTO extends DeviceChannelNotificationDTO {

    private String parameterName;

    public DeviceChannelParameterNotificationDTO() {
    }

    public DeviceChannelParameterNotificationDTO(String accessPointId, String deviceId, int channelIndex, String callerId,
            int requestId, BackendNotificationType notificationType, String parameterName) {
        super(accessPointId, deviceId, channelIndex, callerId, requestId, notificationType);
        this.parameterName = parameterName;
    }

    public String getParameterName() {
        return parameterName;
    }

    @Override
    public JsonObject toJson() {
        return super.toJson().put(JSON_ELEMENT_HMIP_PARAMETER_NAME, parameterName);
    }

    @Override
    public void init(JsonObject json) {
        super.init(json);
        // Read after super.init has filled the inherited fields. A missing name leaves the field
        // null, and toJson then writes the key with a null value.
        parameterName = json.getString(JSON_ELEMENT_HMIP_PARAMETER_NAME);
    }
}
