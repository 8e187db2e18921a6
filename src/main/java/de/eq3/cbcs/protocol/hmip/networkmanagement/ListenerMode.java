/*
 * Maps each listener mode to its one-byte code, turns a code back into a constant, and sorts modes
 * into cyclic and non-permanent groups.
 */
package de.eq3.cbcs.protocol.hmip.networkmanagement;

import de.eq3.cbcs.protocol.hmip.InvalidEnumValueException;

public enum ListenerMode {
    PERMANENT_LISTENER(0x00),
    SINGLE_BURST_LISTENER(0x01),
    TRIPLE_BURST_LISTENER(0x03),
    EVENT_LISTENER(0x04),
    EVENT_LISTENER_WITH_POWER_SAVE(0x05),
    CYCLIC_LISTENER(0x08),
    CYCLIC_AND_SINGLE_BURST_LISTENER(0x09),
    CYCLIC_AND_TRIPLE_BURST_LISTENER(0x0B);

    private final byte value;

    private ListenerMode (final int value) {
        this.value = (byte) value;
    }

    /**
     * Linear scan with exact match; any code not listed, such as 0x02, throws
     * InvalidEnumValueException.
     */
    static public ListenerMode getByValue (final int value)
        throws InvalidEnumValueException {
        for (final ListenerMode mode : ListenerMode.values()) {
            if (mode.getValue() == value) {
                return mode;
            }
        }

        throw new InvalidEnumValueException("Unknown Listener Mode");
    }

    public byte getValue () {
        return this.value;
    }

    /**
     * A listener is non permanent if one of the following is set: Event
     * Listener, Event Listener with Power Save and Cyclic Listener.
     *
     * @return <code>true</code> if the Listener is non permanent,
     *         <code>false</code> otherwise.
     */
    public boolean isNonPermanentListener () {
        // Only the three single modes count here, not the combined ones, so
        // CYCLIC_AND_SINGLE_BURST_LISTENER gives false here but true from isCyclicListener.
        if (this.equals(CYCLIC_LISTENER)) {
            return true;
        }
        if (this.equals(EVENT_LISTENER)) {
            return true;
        }
        if (this.equals(EVENT_LISTENER_WITH_POWER_SAVE)) {
            return true;
        }
        return false;
    }

    /**
     * True for the three modes whose codes 0x08, 0x09 and 0x0B share the 0x08 bit, though the
     * check compares constants, not bits.
     */
    public boolean isCyclicListener () {
        if (this.equals(CYCLIC_LISTENER)
                || this.equals(CYCLIC_AND_SINGLE_BURST_LISTENER)
                || this.equals(CYCLIC_AND_TRIPLE_BURST_LISTENER)) {
            return true;
        } else {
            return false;
        }
    }
}
