/*
 * Extends the access point notification with a list of device DTOs. toJson writes each one as its
 * own JSON object into a single array, and init rebuilds the list from that array.
 */
package de.eq3.cbcs.vertx.eventbus.dto.notification;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_LIST;

import de.eq3.cbcs.vertx.eventbus.dto.objects.DeviceDTO;

import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A notification about devices of one access point, for example a device that has been included.
 */
public class AccessPointDevicesNotificationDTO extends AccessPointNotificationDTO {

    /**
     * Final, and returned directly by the getter, so callers read and add to the same list that
     * toJson serializes.
     */
    private final List<DeviceDTO> deviceDTOs = new ArrayList<>();

    public AccessPointDevicesNotificationDTO() {
    }

    public AccessPointDevicesNotificationDTO(String accessPointId, String callerId, int requestId,
            BackendNotificationType notificationType, DeviceDTO... deviceDTOs) {
        super(accessPointId, callerId, requestId, notificationType);
        this.deviceDTOs.addAll(Arrays.asList(deviceDTOs));
    }

    public List<DeviceDTO> getDeviceDTOs() {
        return deviceDTOs;
    }

    @Override
    public JsonObject toJson() {
        JsonArray devices = new JsonArray();
        for (DeviceDTO deviceDTO : deviceDTOs) {
            devices.add(deviceDTO.toJson());
        }
        // The base and access point fields come first from super.toJson, then the array is added.
        // An empty list still writes an empty array.
        return super.toJson().put(JSON_ELEMENT_DEVICE_LIST, devices);
    }

    @Override
    public void init(JsonObject json) {
        super.init(json);
        // Cleared first so that a second init replaces the list instead of appending to it. A
        // missing array reads as empty, and each element must be a JSON object or the cast throws
        // ClassCastException.
        deviceDTOs.clear();
        for (Object device : json.getJsonArray(JSON_ELEMENT_DEVICE_LIST, new JsonArray())) {
            DeviceDTO deviceDTO = new DeviceDTO();
            deviceDTO.init((JsonObject) device);
            deviceDTOs.add(deviceDTO);
        }
    }
}
