package de.eq3.cbcs.vertx.eventbus.dto.notification;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_HMIP_DEVICE_VALUES;

import io.vertx.core.json.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The parameter values carried by the device and the device channel values notifications. The
 * values are copied in, because senders clear and reuse their map after building a notification.
 */
class DeviceParameterValues {

    private final Map<String, Object> values = new HashMap<>();

    void putAll(Map<String, Object> parameterValues) {
        // A null map adds nothing instead of throwing.
        if (parameterValues != null) {
            values.putAll(parameterValues);
        }
    }

    void put(String key, Object value) {
        values.put(key, value);
    }

    Object get(String key) {
        return values.get(key);
    }

    Set<String> keys() {
        return values.keySet();
    }

    void write(JsonObject json) {
        // A fresh map is handed over, so later puts do not change JSON already built.
        json.put(JSON_ELEMENT_HMIP_DEVICE_VALUES, new JsonObject(new HashMap<>(values)));
    }

    void read(JsonObject json) {
        // Cleared first so that a missing values element leaves no earlier values behind.
        values.clear();
        JsonObject parameterValues = json.getJsonObject(JSON_ELEMENT_HMIP_DEVICE_VALUES);
        if (parameterValues != null) {
            values.putAll(parameterValues.getMap());
        }
    }
}
