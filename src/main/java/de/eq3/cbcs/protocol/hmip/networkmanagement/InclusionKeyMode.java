/*
 * Maps each inclusion key mode to a one-byte code and back.
 */
package de.eq3.cbcs.protocol.hmip.networkmanagement;

import de.eq3.cbcs.protocol.hmip.InvalidEnumValueException;

public enum InclusionKeyMode {
    VIA_DEVICE_MASTER_KEY(0x01),
    VIA_DEVICE_LOCAL_KEY(0x02),
    VIA_DEFAULT_KEY(0x04);

    private final byte value;

    private InclusionKeyMode (final int value) {
        this.value = (byte) value;
    }

    /**
     * Scans the constants for an exact match only: 0x02 returns VIA_DEVICE_LOCAL_KEY, while a
     * combined value such as 0x03 throws InvalidEnumValueException, even though each code is a
     * distinct bit.
     */
    static public InclusionKeyMode getByValue (final int value)
        throws InvalidEnumValueException {
        for (final InclusionKeyMode mode : InclusionKeyMode.values()) {
            if (mode.getValue() == value) {
                return mode;
            }
        }

        throw new InvalidEnumValueException("Unknown Inclusion Mode");
    }

    public byte getValue () {
        return this.value;
    }
}
