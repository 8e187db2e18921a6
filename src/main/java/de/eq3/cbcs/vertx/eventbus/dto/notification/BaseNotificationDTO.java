/*
 * Holds the caller id, request id and notification type that every notification shares, and writes
 * them to or reads them from a Vert.x JsonObject. Subclasses extend toJson and init by calling the
 * base version first and then adding their own keys, so the whole hierarchy shares one flat JSON
 * object. Reading only these three fields from any notification's JSON gives the type needed to
 * choose the full DTO class.
 */
package de.eq3.cbcs.vertx.eventbus.dto.notification;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_HMIP_CALLER_ID;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_HMIP_NOTIFICATION_TYPE;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_HMIP_REQUEST_ID;

import io.vertx.core.json.JsonObject;

/**
 * The fields every notification carries. Filled from any notification's JSON it yields the type,
 * which names the DTO class to rebuild the whole notification with.
 */
public class BaseNotificationDTO implements INotificationDTO {

    private String callerId;
    /**
     * -1 stands for "no request id", matching the default init uses when the key is missing.
     */
    private int requestId = -1;
    private BackendNotificationType notificationType;

    public BaseNotificationDTO() {
    }

    public BaseNotificationDTO(String callerId, int requestId, BackendNotificationType notificationType) {
        this.callerId = callerId;
        this.requestId = requestId;
        this.notificationType = notificationType;
    }

    @Override
    public BackendNotificationType getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(BackendNotificationType notificationType) {
        this.notificationType = notificationType;
    }

    @Override
    public String getCallerId() {
        return callerId;
    }

    public void setCallerId(String callerId) {
        this.callerId = callerId;
    }

    @Override
    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.put(JSON_ELEMENT_HMIP_CALLER_ID, callerId);
        json.put(JSON_ELEMENT_HMIP_REQUEST_ID, requestId);
        // The type is put as the enum constant, and init expects to read its name back as a
        // string.
        json.put(JSON_ELEMENT_HMIP_NOTIFICATION_TYPE, notificationType);
        return json;
    }

    @Override
    public void init(JsonObject json) {
        callerId = json.getString(JSON_ELEMENT_HMIP_CALLER_ID);
        requestId = json.getInteger(JSON_ELEMENT_HMIP_REQUEST_ID, -1);
        String type = json.getString(JSON_ELEMENT_HMIP_NOTIFICATION_TYPE);
        // A missing type stays null. An unknown name makes valueOf throw IllegalArgumentException.
        notificationType = type == null ? null : BackendNotificationType.valueOf(type);
    }

    @Override
    public String toString() {
        // toJson is virtual, so a subclass prints its own fields too. For example, a device
        // notification shows its device id after its simple class name.
        return getClass().getSimpleName() + toJson().encode();
    }
}
