package de.eq3.cbcs.protocol.hmip.mac;

/**
 * Whether a frame is secured on the MAC layer (bit 7 of the first header byte).
 */
public enum MacSecurityControl {
    /**
     * Shifted left by 7 into bit 7, so only 0 and 1 fit.
     */
    MAC_SECURITY_DISABLED(0x00),
    MAC_SECURITY_ENABLED(0x01);

    private final byte value;

    private MacSecurityControl (final int value) {
        this.value = (byte) value;
    }

    public byte getValue () {
        return this.value;
    }
}
