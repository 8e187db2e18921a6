package de.eq3.cbcs.server.core.vertx.dto.ts;

/**
 * Commands to the transaction subsystem.
 */
public enum TransactionSubsystemCommandType {
    /**
     * A device has data pending; start sending it.
     */
    PENDING_DATA_COMMAND_START,
    /**
     * A device answered a dynamic transaction (configuration data, link partner list).
     */
    DYNAMIC_TRANSACTION_COMMAND_RESPONSE
}
