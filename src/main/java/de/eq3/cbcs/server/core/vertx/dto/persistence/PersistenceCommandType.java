/*
 * Each constant travels on the event bus as its name and is read back with valueOf, so renaming
 * one breaks receivers.
 */
package de.eq3.cbcs.server.core.vertx.dto.persistence;

/**
 * Commands to the persistence subsystem.
 */
public enum PersistenceCommandType {
    PERSISTENCE_COMMAND_SAVE_DEVICE,
    PERSISTENCE_COMMAND_LOAD_DEVICE_CONFIGURATION,
    PERSISTENCE_COMMAND_SAVE_ACESS_POINT,
    PERSISTENCE_COMMAND_DELETE_ACESS_POINT,
    PERSISTENCE_COMMAND_SAVE_NETWORK_KEY_EXCHANGE_DATA
}
