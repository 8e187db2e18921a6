package de.eq3.cbcs.vertx.eventbus.dto.notification;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_HMIP_COMMAND;

import io.vertx.core.json.JsonObject;

/**
 * A command a device channel addressed to the access point (a key press, a level), with values such
 * as the event counter. It is always an event: caller "event", no request id.
 */
public class CentralDeviceCommandNotificationDTO extends DeviceChannelValuesNotificationDTO {

    private CentralDeviceCommandType centralDeviceCommandType;

    /**
     * These defaults suit an event built in code. init overwrites caller, request id and type with
     * whatever the JSON holds.
     */
    public CentralDeviceCommandNotificationDTO() {
        setCallerId("event");
        setRequestId(-1);
        setNotificationType(BackendNotificationType.CENTRAL_DEVICE_COMMAND);
    }

    public CentralDeviceCommandType getCentralDeviceCommandType() {
        return centralDeviceCommandType;
    }

    public void setCentralDeviceCommandType(CentralDeviceCommandType centralDeviceCommandType) {
        this.centralDeviceCommandType = centralDeviceCommandType;
    }

    @Override
    public JsonObject toJson() {
        return super.toJson().put(JSON_ELEMENT_HMIP_COMMAND, centralDeviceCommandType);
    }

    @Override
    public void init(JsonObject json) {
        super.init(json);
        String type = json.getString(JSON_ELEMENT_HMIP_COMMAND);
        // An absent command leaves null. A name that matches no CentralDeviceCommandType throws
        // IllegalArgumentException.
        centralDeviceCommandType = type == null ? null : CentralDeviceCommandType.valueOf(type);
    }
}
