package de.eq3.cbcs.vertx.eventbus.dto.command;

/**
 * Commands sent to the backend on the backend command queue.
 */
public enum BackendCommandType {
    /**
     * Ask a device channel for its configuration.
     */
    DEVICE_CONFIG_ASK
}
