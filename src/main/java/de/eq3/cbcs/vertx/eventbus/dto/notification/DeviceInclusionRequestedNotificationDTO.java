/*
 * Adds the device's type and description objects to the device notification. Each is written as a
 * nested JSON object and rebuilt from one in init.
 */
package de.eq3.cbcs.vertx.eventbus.dto.notification;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_DESCR;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_TYPE;

import de.eq3.cbcs.vertx.eventbus.dto.objects.DeviceDescDTO;
import de.eq3.cbcs.vertx.eventbus.dto.objects.DeviceTypeDTO;

import io.vertx.core.json.JsonObject;

/**
 * A device asks to be included; carries its type and description so a client can decide.
 */
public class DeviceInclusionRequestedNotificationDTO extends DeviceNotificationDTO {

    /**
     * Both start as empty DTOs, so toJson on an empty notification has objects to serialize.
     */
    private DeviceTypeDTO typeDTO = new DeviceTypeDTO();
    private DeviceDescDTO descDTO = new DeviceDescDTO();

    public DeviceInclusionRequestedNotificationDTO() {
    }

    public DeviceInclusionRequestedNotificationDTO(String accessPointId, String deviceId, String callerId, int requestId,
            BackendNotificationType notificationType, DeviceTypeDTO typeDTO, DeviceDescDTO descDTO) {
        super(accessPointId, deviceId, callerId, requestId, notificationType);
        this.typeDTO = typeDTO;
        this.descDTO = descDTO;
    }

    public DeviceTypeDTO getTypeDTO() {
        return typeDTO;
    }

    public DeviceDescDTO getDescDTO() {
        return descDTO;
    }

    @Override
    public JsonObject toJson() {
        // Each nested DTO supplies its own JSON, so the type and description keys hold objects,
        // not flat fields.
        return super.toJson().put(JSON_ELEMENT_DEVICE_TYPE, typeDTO.toJson()).put(JSON_ELEMENT_DEVICE_DESCR, descDTO.toJson());
    }

    @Override
    public void init(JsonObject json) {
        super.init(json);
        // init builds new DTOs instead of filling the old ones, so references taken earlier from
        // the getters keep their old content. A missing key gives the new DTO an empty object to
        // read.
        typeDTO = new DeviceTypeDTO();
        typeDTO.init(json.getJsonObject(JSON_ELEMENT_DEVICE_TYPE, new JsonObject()));
        descDTO = new DeviceDescDTO();
        descDTO.init(json.getJsonObject(JSON_ELEMENT_DEVICE_DESCR, new JsonObject()));
    }
}
