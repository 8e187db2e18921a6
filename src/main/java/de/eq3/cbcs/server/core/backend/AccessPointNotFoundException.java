package de.eq3.cbcs.server.core.backend;

/**
 * Thrown when an operation needs an access point and none is known.
 */
public class AccessPointNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Checked, so every caller must handle or declare the missing access point.
     */
    public AccessPointNotFoundException(String message) {
        super(message);
    }
}
