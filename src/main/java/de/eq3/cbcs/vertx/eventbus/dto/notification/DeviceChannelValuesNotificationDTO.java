/*
 * Adds a map of parameter values to the device channel notification. The map is held in a
 * DeviceParameterValues, which copies the values in and writes them as one nested JSON object.
 */
package de.eq3.cbcs.vertx.eventbus.dto.notification;

import io.vertx.core.json.JsonObject;

import java.util.Map;
import java.util.Set;

/**
 * Parameter values of one device channel, for example the status values that changed.
 */
public class DeviceChannelValuesNotificationDTO extends DeviceChannelNotificationDTO {

    private final DeviceParameterValues values = new DeviceParameterValues();

    public DeviceChannelValuesNotificationDTO() {
    }

    public DeviceChannelValuesNotificationDTO(String accessPointId, String deviceId, int channelIndex, String callerId,
            int requestId, BackendNotificationType notificationType, Map<String, Object> values) {
        super(accessPointId, deviceId, channelIndex, callerId, requestId, notificationType);
        // Copies the entries, so the caller may reuse its map afterwards. A null map adds nothing.
        this.values.putAll(values);
    }

    public Set<String> getDeviceParameterKeys() {
        return values.keys();
    }

    public Object getDeviceParameter(String key) {
        return values.get(key);
    }

    public void putDeviceParameter(String key, Object value) {
        values.put(key, value);
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = super.toJson();
        // The values go in as one nested object under the device values key, beside the flat
        // inherited fields.
        values.write(json);
        return json;
    }

    @Override
    public void init(JsonObject json) {
        super.init(json);
        // Replaces any earlier values. read clears the map first and leaves it empty when the
        // nested object is missing.
        values.read(json);
    }
}
