/*
 * Builds directly on the base notification rather than the access point one, and adds an array of
 * access point DTOs. toJson writes the array element by element and init rebuilds it. The getter
 * returns the same list instance that both methods use.
 */
package de.eq3.cbcs.vertx.eventbus.dto.notification;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_ACCESS_POINT_LIST;

import de.eq3.cbcs.vertx.eventbus.dto.objects.AccessPointDTO;

import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A notification that lists access points with their inclusion modes. It is about several access
 * points, so it carries no single access point id.
 */
public class AccessPointListNotificationDTO extends BaseNotificationDTO {

    private final List<AccessPointDTO> accessPointDTOs = new ArrayList<>();

    public AccessPointListNotificationDTO() {
    }

    public AccessPointListNotificationDTO(String callerId, int requestId, BackendNotificationType notificationType,
            AccessPointDTO... accessPointDTOs) {
        super(callerId, requestId, notificationType);
        // When no access points are passed, the varargs array is empty and the list stays empty.
        this.accessPointDTOs.addAll(Arrays.asList(accessPointDTOs));
    }

    public List<AccessPointDTO> getAccessPointDTOs() {
        return accessPointDTOs;
    }

    @Override
    public JsonObject toJson() {
        JsonArray accessPoints = new JsonArray();
        for (AccessPointDTO accessPointDTO : accessPointDTOs) {
            accessPoints.add(accessPointDTO.toJson());
        }
        return super.toJson().put(JSON_ELEMENT_ACCESS_POINT_LIST, accessPoints);
    }

    @Override
    public void init(JsonObject json) {
        super.init(json);
        // Clearing first makes init repeatable. A missing list key reads as an empty array, and
        // each element is cast to JsonObject before AccessPointDTO.init fills a new DTO.
        accessPointDTOs.clear();
        for (Object accessPoint : json.getJsonArray(JSON_ELEMENT_ACCESS_POINT_LIST, new JsonArray())) {
            AccessPointDTO accessPointDTO = new AccessPointDTO();
            accessPointDTO.init((JsonObject) accessPoint);
            accessPointDTOs.add(accessPointDTO);
        }
    }
}
