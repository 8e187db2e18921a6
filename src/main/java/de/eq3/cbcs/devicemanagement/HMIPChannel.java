package de.eq3.cbcs.devicemanagement;

import de.eq3.cbcs.devicedescription.StateParameter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Channel of a radio device. The values are written by the frame handler and the cyclic
 * supervision and read by other verticles, so they are kept in a concurrent map.
 */
public class HMIPChannel implements IChannel {

    private final ChannelDescription channelDescription;
    /**
     * ConcurrentHashMap rejects null values; wrapping each value in a ParameterValue lets a null
     * value be stored.
     */
    private final Map<String, IParameterValue> parameterValues = new ConcurrentHashMap<>();

    public HMIPChannel(ChannelDescription channelDescription) {
        this.channelDescription = channelDescription;
    }

    @Override
    public int getIndex() {
        return channelDescription.getIndex();
    }

    @Override
    public ChannelDescription getChannelDescription() {
        return channelDescription;
    }

    @Override
    public StateParameter getStateParameter(String name) {
        // Returns null if the channel type does not declare that name.
        return channelDescription.getChannelTypeDescription().getStateParameter(name);
    }

    @Override
    public IParameterValue getParameterValue(String name) {
        return parameterValues.get(name);
    }

    /**
     * A null value is stored too: it marks the value as invalid until the device reports a valid
     * one.
     */
    @Override
    public void setParameterValue(String name, long timestamp, Object value) {
        // Each call replaces the whole entry, so a reader always sees a value and timestamp from
        // the same call.
        parameterValues.put(name, new ParameterValue(value, timestamp));
    }
}
