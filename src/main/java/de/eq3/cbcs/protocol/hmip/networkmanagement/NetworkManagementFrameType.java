package de.eq3.cbcs.protocol.hmip.networkmanagement;

/**
 * The frame type byte of a network management header.
 */
public enum NetworkManagementFrameType {
    /**
     * The single content header byte that follows the MAC header.
     */
    DEVICE_EXCLUDE_REQUEST(0x20),
    DEVICE_EXCLUDE_READY(0x21),
    DEVICE_EXCLUDE_CONCLUDE(0x22);

    private final byte value;

    private NetworkManagementFrameType (final int value) {
        this.value = (byte) value;
    }

    public byte getValue () {
        return this.value;
    }
}
