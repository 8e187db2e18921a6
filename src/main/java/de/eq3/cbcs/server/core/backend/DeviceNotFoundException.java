package de.eq3.cbcs.server.core.backend;

/**
 * Thrown when a device is asked for by an ID the server does not know.
 */
public class DeviceNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Checked, so every caller must handle or declare the unknown device.
     */
    public DeviceNotFoundException(String message) {
        super(message);
    }
}
