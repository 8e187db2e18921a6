package de.eq3.cbcs.devicemanagement;

/**
 * Immutable value of a channel parameter. The value may be null (the device reported an invalid
 * value).
 */
public class ParameterValue implements IParameterValue {

    private final Object value;

    public ParameterValue(Object value) {
        this.value = value;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
