package de.eq3.cbcs.server.core.vertx.dto.otau.command;

/**
 * Commands to the firmware update (over the air update) subsystem.
 */
public enum OTAUCommandType {
    /**
     * Check again whether an update is available for one device.
     */
    FIRMWARE_UPDATE_COMMAND_CHECK_SINGLE_DEVICE
}
