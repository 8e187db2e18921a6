package de.eq3.cbcs.vertx.eventbus.dto.notification;

/**
 * The kind of command a device sent to the access point, with the press length where the command
 * has one.
 */
public enum CentralDeviceCommandType {
    DIRECT_EXECUTION_COMMAND,
    UNCONDITIONAL_SWITCH_COMMAND_SHORT_PRESS,
    UNCONDITIONAL_SWITCH_COMMAND_LONG_PRESS,
    CONDITIONAL_SWITCH_COMMAND_SHORT_PRESS,
    CONDITIONAL_SWITCH_COMMAND_LONG_PRESS,
    LEVEL_COMMAND_SHORT_PRESS,
    LEVEL_COMMAND_LONG_PRESS,
    /**
     * valueOf yields this constant only for the exact name UNKNOWN. Other unmatched names throw.
     */
    UNKNOWN
}
