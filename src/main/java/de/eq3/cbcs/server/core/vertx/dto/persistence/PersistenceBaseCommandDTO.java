package de.eq3.cbcs.server.core.vertx.dto.persistence;

import static de.eq3.cbcs.server.core.vertx.dto.EventBusObjectIdentifier.JSON_ELEMENT_PERSISTENCE_COMMAND;

import io.vertx.core.json.JsonObject;

/**
 * The command every persistence message carries. Filled from any persistence message it yields
 * the command, which tells the receiver which DTO to read the message with.
 */
public class PersistenceBaseCommandDTO {

    private PersistenceCommandType persistenceCommandType;

    public PersistenceBaseCommandDTO() {
    }

    public PersistenceBaseCommandDTO(PersistenceCommandType persistenceCommandType) {
        this.persistenceCommandType = persistenceCommandType;
    }

    public PersistenceCommandType getPersistenceCommandType() {
        return persistenceCommandType;
    }

    /**
     * Subclasses put their fields into the object this returns, so the command key is in every
     * persistence message.
     */
    public JsonObject toJson() {
        return new JsonObject().put(JSON_ELEMENT_PERSISTENCE_COMMAND, persistenceCommandType);
    }

    public void init(JsonObject json) {
        String type = json.getString(JSON_ELEMENT_PERSISTENCE_COMMAND);
        // A missing command gives null. A name that is not a PersistenceCommandType constant makes
        // valueOf throw IllegalArgumentException.
        persistenceCommandType = type == null ? null : PersistenceCommandType.valueOf(type);
    }
}
