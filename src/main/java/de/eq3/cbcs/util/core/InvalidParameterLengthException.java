package de.eq3.cbcs.util.core;

/**
 * Thrown when a byte range lies outside the data it is read from.
 */
public class InvalidParameterLengthException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Checked, so every caller of readBytes or readInt must declare or catch it.
     */
    public InvalidParameterLengthException(String message) {
        super(message);
    }
}
