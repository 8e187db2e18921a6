package de.eq3.cbcs.protocol.hmip.application.otau;

/**
 * The steps of an over-the-air firmware update that a device answers with an update status:
 * announcing the update, transferring the image, and starting the new firmware.
 */
public enum OTAUFrameType {
    /**
     * These codes are the first payload byte of an OTAUFrame, so they must stay stable.
     */
    UPDATE_START(0x01),
    UPDATE_DATA(0x02),
    UPDATE_DO(0x03);

    private final byte value;

    private OTAUFrameType (final int value) {
        this.value = (byte) value;
    }

    public byte getValue () {
        return this.value;
    }
}
