package de.eq3.cbcs.vertx.eventbus.dto.notification;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_ACCESS_POINT_EXCHANGE_ID;

import io.vertx.core.json.JsonObject;

/**
 * Result of exchanging an access point: the access point id is the old one, the new access point
 * id the one the devices were moved to.
 */
public class AccessPointExchangeNotificationDTO extends AccessPointNotificationDTO {

    /**
     * Null when the JSON lacks it. toJson then writes the element with a null value.
     */
    private String newAccessPointId;

    public AccessPointExchangeNotificationDTO() {
    }

    public AccessPointExchangeNotificationDTO(String accessPointId, String callerId, int requestId,
            BackendNotificationType notificationType, String newAccessPointId) {
        super(accessPointId, callerId, requestId, notificationType);
        this.newAccessPointId = newAccessPointId;
    }

    public String getNewAccessPointId() {
        return newAccessPointId;
    }

    @Override
    public JsonObject toJson() {
        return super.toJson().put(JSON_ELEMENT_ACCESS_POINT_EXCHANGE_ID, newAccessPointId);
    }

    @Override
    public void init(JsonObject json) {
        super.init(json);
        // Read after super.init, so the old access point id is already set.
        newAccessPointId = json.getString(JSON_ELEMENT_ACCESS_POINT_EXCHANGE_ID);
    }
}
