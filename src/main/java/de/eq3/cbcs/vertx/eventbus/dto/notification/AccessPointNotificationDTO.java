/*
 * Adds the access point id to the base notification fields. The device and channel subclasses
 * build on it, each calling super.toJson and super.init first, so the keys of every level end up
 * in one flat JSON object.
 */
package de.eq3.cbcs.vertx.eventbus.dto.notification;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_ACCESS_POINT_ID;

import io.vertx.core.json.JsonObject;

/**
 * A notification about one access point, for example the end of a transaction on it.
 */
public class AccessPointNotificationDTO extends BaseNotificationDTO {

    private String accessPointId;

    public AccessPointNotificationDTO() {
    }

    public AccessPointNotificationDTO(String accessPointId, String callerId, int requestId,
            BackendNotificationType notificationType) {
        super(callerId, requestId, notificationType);
        this.accessPointId = accessPointId;
    }

    public String getAccessPointId() {
        return accessPointId;
    }

    public void setAccessPointId(String accessPointId) {
        this.accessPointId = accessPointId;
    }

    @Override
    public JsonObject toJson() {
        return super.toJson().put(JSON_ELEMENT_ACCESS_POINT_ID, accessPointId);
    }

    @Override
    public void init(JsonObject json) {
        super.init(json);
        // A missing id key sets the id to null, even if it was set before init.
        accessPointId = json.getString(JSON_ELEMENT_ACCESS_POINT_ID);
    }
}
