/*
 * Holds one OTAU notification as a flat JsonObject with six keys, which toJson writes and init
 * reads back. The subclasses only fix the notification type through the protected constructor and
 * add no fields, so init here fills any of them completely. The type is read as the constant's
 * name and turned back with valueOf.
 */
package de.eq3.cbcs.server.core.vertx.dto.otau.notification;

import static de.eq3.cbcs.server.core.vertx.dto.EventBusObjectIdentifier.JSON_ELEMENT_ACCESS_POINT_ID;
import static de.eq3.cbcs.server.core.vertx.dto.EventBusObjectIdentifier.JSON_ELEMENT_DEVICE_ID;
import static de.eq3.cbcs.server.core.vertx.dto.EventBusObjectIdentifier.JSON_ELEMENT_FIRMWARE_UPDATE_NOTIFICATION;
import static de.eq3.cbcs.server.core.vertx.dto.EventBusObjectIdentifier.JSON_ELEMENT_FRAME_DATA;
import static de.eq3.cbcs.server.core.vertx.dto.EventBusObjectIdentifier.JSON_ELEMENT_HMIP_CALLER_ID;
import static de.eq3.cbcs.server.core.vertx.dto.EventBusObjectIdentifier.JSON_ELEMENT_HMIP_REQUEST_ID;

import io.vertx.core.json.JsonObject;

/**
 * A raw OTAU frame a device sent, forwarded to the firmware update subsystem. Filled from any
 * message of that queue it yields the notification type, which names the subclass.
 */
public class OTAUBaseNotificationDTO {

    /**
     * Set by a subclass constructor or by init; init takes it from the message, so an instance of
     * one subclass can end up holding the other type.
     */
    private OTAUNotificationType notificationType;
    private String accessPointId;
    private String deviceId;
    private String callerId;
    /**
     * -1 means no request; it is kept when init finds no request id key.
     */
    private int requestId = -1;
    /**
     * Raw frame bytes, held and returned as the very array passed in or produced by getBinary;
     * null when the message has no frame data key.
     */
    private byte[] frameData;

    public OTAUBaseNotificationDTO() {
    }

    protected OTAUBaseNotificationDTO(OTAUNotificationType notificationType, String accessPointId, String deviceId,
            String callerId, int requestId, byte[] frameData) {
        this.notificationType = notificationType;
        this.accessPointId = accessPointId;
        this.deviceId = deviceId;
        this.callerId = callerId;
        this.requestId = requestId;
        this.frameData = frameData;
    }

    public OTAUNotificationType getNotificationType() {
        return notificationType;
    }

    public String getAccessPointId() {
        return accessPointId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getCallerId() {
        return callerId;
    }

    public int getRequestId() {
        return requestId;
    }

    public byte[] getFrameData() {
        return frameData;
    }

    public JsonObject toJson() {
        return new JsonObject().put(JSON_ELEMENT_FIRMWARE_UPDATE_NOTIFICATION, notificationType)
                .put(JSON_ELEMENT_ACCESS_POINT_ID, accessPointId).put(JSON_ELEMENT_DEVICE_ID, deviceId)
                .put(JSON_ELEMENT_HMIP_CALLER_ID, callerId).put(JSON_ELEMENT_HMIP_REQUEST_ID, requestId)
                .put(JSON_ELEMENT_FRAME_DATA, frameData);
    }

    public void init(JsonObject json) {
        String type = json.getString(JSON_ELEMENT_FIRMWARE_UPDATE_NOTIFICATION);
        // An absent key leaves the type null; an unknown name makes valueOf throw
        // IllegalArgumentException before any other field is read.
        notificationType = type == null ? null : OTAUNotificationType.valueOf(type);
        accessPointId = json.getString(JSON_ELEMENT_ACCESS_POINT_ID);
        deviceId = json.getString(JSON_ELEMENT_DEVICE_ID);
        callerId = json.getString(JSON_ELEMENT_HMIP_CALLER_ID);
        requestId = json.getInteger(JSON_ELEMENT_HMIP_REQUEST_ID, -1);
        frameData = json.getBinary(JSON_ELEMENT_FRAME_DATA);
    }
}
