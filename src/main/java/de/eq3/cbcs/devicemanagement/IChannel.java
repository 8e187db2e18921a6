package de.eq3.cbcs.devicemanagement;

import de.eq3.cbcs.devicedescription.StateParameter;

/**
 * A channel of a device. It holds the current values of the state parameters its channel type
 * declares.
 */
public interface IChannel {

    int getIndex();

    ChannelDescription getChannelDescription();

    /**
     * @return the state parameter of that name, or null if the channel type does not declare it
     */
    StateParameter getStateParameter(String name);

    /**
     * @return the stored value, or null if none has been set yet
     */
    IParameterValue getParameterValue(String name);

    /**
     * HMIPChannel stores a null value too; the timestamp is kept with the value.
     */
    void setParameterValue(String name, long timestamp, Object value);
}
