/*
 * Adds the access point id to the persistence command message: toJson extends the base's object
 * with one more key, and init first lets the base read the command, then reads the id, which stays
 * null when its key is missing.
 */
package de.eq3.cbcs.server.core.vertx.dto.persistence;

import static de.eq3.cbcs.server.core.vertx.dto.EventBusObjectIdentifier.JSON_ELEMENT_ACCESS_POINT_ID;

import io.vertx.core.json.JsonObject;

/**
 * A persistence command for one access point, for example to save or delete it.
 */
public class PersistenceAccessPointCommandDTO extends PersistenceBaseCommandDTO {

    private String accessPointId;

    public PersistenceAccessPointCommandDTO() {
    }

    public PersistenceAccessPointCommandDTO(PersistenceCommandType persistenceCommandType, String accessPointId) {
        super(persistenceCommandType);
        this.accessPointId = accessPointId;
    }

    public String getAccessPointId() {
        return accessPointId;
    }

    @Override
    public JsonObject toJson() {
        return super.toJson().put(JSON_ELEMENT_ACCESS_POINT_ID, accessPointId);
    }

    @Override
    public void init(JsonObject json) {
        super.init(json);
        accessPointId = json.getString(JSON_ELEMENT_ACCESS_POINT_ID);
    }
}
