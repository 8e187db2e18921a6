package de.eq3.cbcs.devicemanagement;

/**
 * Firmware update state of a device.
 */
public enum HMIPDeviceFirmwareUpdateState {
    UP_TO_DATE,
    /**
     * Set through setUpdateState; a new HMIPDevice starts as UP_TO_DATE.
     */
    PERFORMING_UPDATE
}
