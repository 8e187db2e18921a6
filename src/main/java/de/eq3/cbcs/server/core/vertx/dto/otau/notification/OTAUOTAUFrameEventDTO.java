package de.eq3.cbcs.server.core.vertx.dto.otau.notification;

/**
 * An OTAU frame a device sent on its own, answering no waiting request.
 */
public class OTAUOTAUFrameEventDTO extends OTAUBaseNotificationDTO {

    /**
     * Used before init. The type then comes from the JSON rather than being fixed to
     * OTAU_FRAME_EVENT.
     */
    public OTAUOTAUFrameEventDTO() {
    }

    public OTAUOTAUFrameEventDTO(String accessPointId, String deviceId, String callerId, int requestId, byte[] frameData) {
        super(OTAUNotificationType.OTAU_FRAME_EVENT, accessPointId, deviceId, callerId, requestId, frameData);
    }
}
