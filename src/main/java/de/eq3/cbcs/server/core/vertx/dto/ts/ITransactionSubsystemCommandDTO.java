package de.eq3.cbcs.server.core.vertx.dto.ts;

import io.vertx.core.json.JsonObject;

/**
 * A command to the transaction subsystem about one device of an access point.
 */
public interface ITransactionSubsystemCommandDTO {

    String getAccessPointId();

    String getDeviceId();

    /**
     * Readers branch on this to pick the DTO that reads the rest of the message.
     */
    TransactionSubsystemCommandType getCommandType();

    JsonObject toJson();

    /**
     * Fills this object from JSON that toJson of the same class wrote. Unknown keys are not read.
     */
    void init(JsonObject json);
}
