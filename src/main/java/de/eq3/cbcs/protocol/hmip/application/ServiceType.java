package de.eq3.cbcs.protocol.hmip.application;

/**
 * Kind of a service frame. A request is acknowledged by its report; the value of a report is also
 * the list number of the service parameters read from its data.
 */
public enum ServiceType {
    REQUEST_DEVICE_INFO(0x01, 0x02),
    /**
     * -1 marks a report, which no other type acknowledges. No constant has value -1, so
     * isAcknowledgment is false for reports.
     */
    REPORT_DEVICE_INFO(0x02, -1),
    REQUEST_STATISTICS(0x03, 0x04),
    REPORT_STATISTICS(0x04, -1);

    private final byte value;

    private final int acknowledgmentValue;

    private ServiceType (final int value, final int acknowledgmentValue) {
        this.value = (byte) value;
        this.acknowledgmentValue = acknowledgmentValue;
    }

    public byte getValue () {
        return this.value;
    }

    /**
     * @return <code>true</code> if a service frame of the other type answers a service frame of
     *         this type
     */
    public boolean isAcknowledgment (final ServiceType other) {
        // The byte is widened to int before comparing. REQUEST_STATISTICS accepts only
        // REPORT_STATISTICS (0x04), and a null other gives false.
        return other != null && other.value == this.acknowledgmentValue;
    }
}
