package de.eq3.cbcs.devicemanagement;

/**
 * A logical parameter value of a channel, with the time it was set.
 */
public interface IParameterValue {

    /**
     * May be null when the device reported an invalid value.
     */
    Object getValue();

    long getTimestamp();
}
