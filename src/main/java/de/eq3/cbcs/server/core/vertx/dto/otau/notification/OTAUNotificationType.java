package de.eq3.cbcs.server.core.vertx.dto.otau.notification;

/**
 * Kinds of messages on the firmware update notification queue.
 */
public enum OTAUNotificationType {
    /**
     * An OTAU frame from a device that answers no waiting request.
     */
    OTAU_FRAME_EVENT,
    /**
     * An OTAU frame that answers a waiting transaction.
     */
    TRANSACTION_RESPONSE_MESSAGE
}
