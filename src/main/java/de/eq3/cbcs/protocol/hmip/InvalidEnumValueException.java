package de.eq3.cbcs.protocol.hmip;

/**
 * Thrown by the getByValue lookups of the protocol enums when a value matches none of their
 * constants.
 */
public class InvalidEnumValueException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * The message is the only detail carried; the unmatched value is not stored.
     */
    public InvalidEnumValueException (final String message) {
        super(message);
    }
}
