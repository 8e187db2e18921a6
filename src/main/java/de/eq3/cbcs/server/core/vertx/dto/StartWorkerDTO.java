package de.eq3.cbcs.server.core.vertx.dto;

import static de.eq3.cbcs.server.core.vertx.dto.EventBusObjectIdentifier.JSON_ELEMENT_ACCESS_POINT_ID;

import io.vertx.core.json.JsonObject;

/**
 * Sent to the radio frame out queue: the worker of the named access point shall start on the next
 * task of its transaction queue.
 */
public class StartWorkerDTO {

    private String accessPointId;

    public StartWorkerDTO() {
    }

    public StartWorkerDTO(String accessPointId) {
        this.accessPointId = accessPointId;
    }

    public String getAccessPointId() {
        return accessPointId;
    }

    /**
     * Reads the id back under the same key that toJson writes. A missing key leaves it null.
     */
    public JsonObject toJson() {
        return new JsonObject().put(JSON_ELEMENT_ACCESS_POINT_ID, accessPointId);
    }

    public void init(JsonObject json) {
        accessPointId = json.getString(JSON_ELEMENT_ACCESS_POINT_ID);
    }
}
