package de.eq3.cbcs.protocol.hmip.mac;

/**
 * What follows the MAC header: an application header or a network management header (low nibble
 * of the second header byte).
 */
public enum FrameContentType {
    /**
     * Goes into the low nibble of header byte 1, so the code must stay within 0..15.
     */
    HM_IP_APPLICATION(0x01),
    HM_IP_NETWORK_MANAGEMENT(0x02);

    private final byte value;

    private FrameContentType (final int value) {
        this.value = (byte) value;
    }

    public byte getValue () {
        return this.value;
    }
}
