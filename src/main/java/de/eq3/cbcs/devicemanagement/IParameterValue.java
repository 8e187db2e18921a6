package de.eq3.cbcs.devicemanagement;

/**
 * A logical parameter value of a channel.
 */
public interface IParameterValue {

    Object getValue();
}
