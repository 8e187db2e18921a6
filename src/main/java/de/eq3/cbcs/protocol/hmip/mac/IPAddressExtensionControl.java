package de.eq3.cbcs.protocol.hmip.mac;

/**
 * Whether a frame went straight from its source to its destination or was forwarded on the way
 * (bits 6-5 of the first header byte).
 */
public enum IPAddressExtensionControl {
    /**
     * Shifted left by 5 into bits 6-5, so only codes 0..3 fit.
     */
    SINGLE_HOP(0x00),
    MULTI_HOP(0x01);

    private final byte value;

    private IPAddressExtensionControl (final int value) {
        this.value = (byte) value;
    }

    public byte getValue () {
        return this.value;
    }
}
