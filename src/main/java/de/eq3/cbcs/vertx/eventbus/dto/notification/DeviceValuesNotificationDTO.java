/*
 * Adds parameter values for the whole device to the device notification, with no channel index.
 * The values live in a DeviceParameterValues, which copies them in and writes them as one nested
 * object.
 */
package de.eq3.cbcs.vertx.eventbus.dto.notification;

import io.vertx.core.json.JsonObject;

import java.util.Map;
import java.util.Set;

/**
 * Parameter values of a device as a whole, for example the service data it reported.
 */
public class DeviceValuesNotificationDTO extends DeviceNotificationDTO {

    private final DeviceParameterValues values = new DeviceParameterValues();

    public DeviceValuesNotificationDTO() {
    }

    public DeviceValuesNotificationDTO(String accessPointId, String deviceId, String callerId, int requestId,
            BackendNotificationType notificationType, Map<String, Object> values) {
        super(accessPointId, deviceId, callerId, requestId, notificationType);
        // The map is copied, so the sender may clear and reuse it. A null map adds nothing.
        this.values.putAll(values);
    }

    public Set<String> getDeviceParameterKeys() {
        return values.keys();
    }

    public Object getDeviceParameter(String key) {
        return values.get(key);
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = super.toJson();
        values.write(json);
        return json;
    }

    @Override
    public void init(JsonObject json) {
        super.init(json);
        // read clears the values first, so a repeated init does not mix old and new entries.
        values.read(json);
    }
}
