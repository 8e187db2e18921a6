package de.eq3.cbcs.server.core.vertx.dto.otau.notification;

/**
 * An OTAU frame that answers a waiting transaction, with the caller and request of that
 * transaction.
 */
public class OTAUTransactionResponseMessageDTO extends OTAUBaseNotificationDTO {

    /**
     * Used before init. The type then comes from the JSON rather than being fixed to
     * TRANSACTION_RESPONSE_MESSAGE.
     */
    public OTAUTransactionResponseMessageDTO() {
    }

    public OTAUTransactionResponseMessageDTO(String accessPointId, String deviceId, String callerId, int requestId,
            byte[] frameData) {
        super(OTAUNotificationType.TRANSACTION_RESPONSE_MESSAGE, accessPointId, deviceId, callerId, requestId, frameData);
    }
}
