package de.eq3.cbcs.protocol.hmip.application;

/**
 * The time zone part of a device's time request: whether the device wants the current local time
 * of the time master (with its offset to UTC) or the plain UTC time.
 */
public class TimeMasterRequestData {

    /**
     * Immutable; true is encoded as request byte 1, false as 0.
     */
    private final boolean currentLocalTime;

    public TimeMasterRequestData (final boolean currentLocalTime) {
        this.currentLocalTime = currentLocalTime;
    }

    public boolean getCurrentLocalTime () {
        return this.currentLocalTime;
    }
}
