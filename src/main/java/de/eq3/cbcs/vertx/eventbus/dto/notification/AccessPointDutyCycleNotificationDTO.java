/*
 * Adds one integer, the duty cycle value, to the access point notification and carries it through
 * toJson and init under its own key.
 */
package de.eq3.cbcs.vertx.eventbus.dto.notification;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_ACCESS_POINT_DUTY_CYCLE_VALUE;

import io.vertx.core.json.JsonObject;

/**
 * The duty cycle value an access point reported.
 */
public class AccessPointDutyCycleNotificationDTO extends AccessPointNotificationDTO {

    private int dutyCycleValue;

    public AccessPointDutyCycleNotificationDTO() {
    }

    public AccessPointDutyCycleNotificationDTO(String accessPointId, String callerId, int requestId,
            BackendNotificationType notificationType, int dutyCycleValue) {
        super(accessPointId, callerId, requestId, notificationType);
        this.dutyCycleValue = dutyCycleValue;
    }

    public int getDutyCycleValue() {
        return dutyCycleValue;
    }

    @Override
    public JsonObject toJson() {
        return super.toJson().put(JSON_ELEMENT_ACCESS_POINT_DUTY_CYCLE_VALUE, dutyCycleValue);
    }

    @Override
    public void init(JsonObject json) {
        super.init(json);
        // Runs after super.init, so the access point and base fields are read as well. A missing
        // value reads as 0.
        dutyCycleValue = json.getInteger(JSON_ELEMENT_ACCESS_POINT_DUTY_CYCLE_VALUE, 0);
    }
}
