/*
 * Adds a channel index to the device notification, so the JSON carries the base, access point,
 * device and channel fields in one object.
 */
package de.eq3.cbcs.vertx.eventbus.dto.notification;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_CHANNEL_INDEX;

import io.vertx.core.json.JsonObject;

/**
 * A notification about one channel of a device.
 */
public class DeviceChannelNotificationDTO extends DeviceNotificationDTO {

    /**
     * Defaults to 0 with the empty constructor, the same value init uses when the key is missing.
     * After reading, channel 0 and an absent index cannot be told apart.
     */
    private int channelIndex;

    public DeviceChannelNotificationDTO() {
    }

    public DeviceChannelNotificationDTO(String accessPointId, String deviceId, int channelIndex, String callerId, int requestId,
            BackendNotificationType notificationType) {
        super(accessPointId, deviceId, callerId, requestId, notificationType);
        this.channelIndex = channelIndex;
    }

    public int getChannelIndex() {
        return channelIndex;
    }

    public void setChannelIndex(int channelIndex) {
        this.channelIndex = channelIndex;
    }

    @Override
    public JsonObject toJson() {
        return super.toJson().put(JSON_ELEMENT_DEVICE_CHANNEL_INDEX, channelIndex);
    }

    @Override
    public void init(JsonObject json) {
        super.init(json);
        channelIndex = json.getInteger(JSON_ELEMENT_DEVICE_CHANNEL_INDEX, 0);
    }
}
