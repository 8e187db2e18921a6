package de.eq3.cbcs.vertx.eventbus.dto.notification;

import io.vertx.core.json.JsonObject;

/**
 * A notification sent from the backend over the event bus. It travels as the JSON object of
 * {@link #toJson()}; a receiver rebuilds it with {@link #init(JsonObject)}.
 */
public interface INotificationDTO {

    BackendNotificationType getNotificationType();

    String getCallerId();

    /**
     * -1 when the notification answers no request.
     */
    int getRequestId();

    JsonObject toJson();

    /**
     * Overwrites the fields of this object from a JSON object in the form toJson produces.
     */
    void init(JsonObject json);
}
