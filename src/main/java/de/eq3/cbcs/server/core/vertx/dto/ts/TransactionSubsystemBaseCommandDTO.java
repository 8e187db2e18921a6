/*
 * Serializes a transaction subsystem command into a flat JsonObject with access point id, device
 * id and command. It fills an instance made with the no-argument constructor back from such an
 * object. The dynamic response subclass extends both methods, so these three keys are in every
 * message it writes.
 */
package de.eq3.cbcs.server.core.vertx.dto.ts;

import static de.eq3.cbcs.server.core.vertx.dto.EventBusObjectIdentifier.JSON_ELEMENT_ACCESS_POINT_ID;
import static de.eq3.cbcs.server.core.vertx.dto.EventBusObjectIdentifier.JSON_ELEMENT_DEVICE_ID;
import static de.eq3.cbcs.server.core.vertx.dto.EventBusObjectIdentifier.JSON_ELEMENT_SUBSYSTEM_COMMAND;

import io.vertx.core.json.JsonObject;

/**
 * A transaction subsystem command that needs nothing but the device and its access point.
 */
public class TransactionSubsystemBaseCommandDTO implements ITransactionSubsystemCommandDTO {

    private String accessPointId;
    private String deviceId;
    /**
     * Null until the constructor or init sets it; both ids likewise stay null when their keys are
     * missing.
     */
    private TransactionSubsystemCommandType commandType;

    public TransactionSubsystemBaseCommandDTO() {
    }

    public TransactionSubsystemBaseCommandDTO(String accessPointId, String deviceId, TransactionSubsystemCommandType commandType) {
        this.accessPointId = accessPointId;
        this.deviceId = deviceId;
        this.commandType = commandType;
    }

    @Override
    public String getAccessPointId() {
        return accessPointId;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public TransactionSubsystemCommandType getCommandType() {
        return commandType;
    }

    @Override
    public JsonObject toJson() {
        return new JsonObject().put(JSON_ELEMENT_ACCESS_POINT_ID, accessPointId).put(JSON_ELEMENT_DEVICE_ID, deviceId)
                .put(JSON_ELEMENT_SUBSYSTEM_COMMAND, commandType);
    }

    @Override
    public void init(JsonObject json) {
        accessPointId = json.getString(JSON_ELEMENT_ACCESS_POINT_ID);
        deviceId = json.getString(JSON_ELEMENT_DEVICE_ID);
        String type = json.getString(JSON_ELEMENT_SUBSYSTEM_COMMAND);
        // An absent key leaves the command null; a name without a matching constant makes valueOf
        // throw IllegalArgumentException, with both ids already set.
        commandType = type == null ? null : TransactionSubsystemCommandType.valueOf(type);
    }
}
