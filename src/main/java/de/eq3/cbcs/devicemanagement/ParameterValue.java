package de.eq3.cbcs.devicemanagement;

/**
 * Immutable value of a channel parameter. The value may be null (the device reported an invalid
 * value).
 */
public class ParameterValue implements IParameterValue {

    private final Object value;
    private final long timestamp;

    /**
     * Both fields are final, so a value never changes after construction; a new reading makes a
     * new object.
     */
    public ParameterValue(Object value, long timestamp) {
        this.value = value;
        this.timestamp = timestamp;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        // String.valueOf prints "null" for a null value instead of throwing.
        return String.valueOf(value);
    }
}
