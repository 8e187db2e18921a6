package de.eq3.cbcs.protocol.hmip;

/**
 * The kind of a frame. The value of an application frame type is the frame type byte of its
 * application header; network management frames write the value of their
 * NetworkManagementFrameType instead, so the HMIP_NM_ constants carry none.
 */
public enum HomeMaticIPFrameType {
    /**
     * -1 only marks that there is no application frame type byte. getValue returns it as 0xFF,
     * which must not be written for these constants.
     */
    HMIP_NM_DEVICE_EXCLUDE_REQUEST(-1),
    HMIP_NM_DEVICE_EXCLUDE_READY(-1),
    HMIP_NM_DEVICE_EXCLUDE_CONCLUDE(-1),
    HMIP_APP_ANSWER(0x01),
    HMIP_APP_STATUS(0x02),
    HMIP_APP_SERVICE(0x03),
    HMIP_APP_TIME_INFO(0x04),
    HMIP_APP_CONFIGURATION_CONFIGURATION_DATA_REQUEST(0x10),
    HMIP_APP_CONFIGURATION_RESPONSE_CONFIGURATION_DATA(0x11),
    HMIP_APP_CONFIGURATION_REQUEST_LINK_PARTNER_LIST(0x12),
    HMIP_APP_CONFIGURATION_RESPONSE_LINK_PARTNER_LIST(0x13),
    HMIP_APP_DIRECT_EXECUTION_COMMAND(0x20),
    HMIP_APP_UNCONDITIONAL_SWITCH_COMMAND(0x21),
    HMIP_APP_CONDITIONAL_SWITCH_COMMAND(0x22),
    HMIP_APP_LEVEL_COMMAND(0x23),
    HMIP_APP_OTAU_UPDATE_STATUS(0x30);

    private final byte value;

    private HomeMaticIPFrameType (final int value) {
        // The cast keeps the low 8 bits, so values must be in 0..255.
        this.value = (byte) value;
    }

    public byte getValue () {
        return this.value;
    }
}
