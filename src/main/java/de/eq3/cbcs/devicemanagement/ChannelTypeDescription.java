/*
 * Indexes a channel type's state parameters by name so a channel can look them up; HMIPChannel
 * delegates its getStateParameter call here.
 */
package de.eq3.cbcs.devicemanagement;

import de.eq3.cbcs.devicedescription.ChannelType;
import de.eq3.cbcs.devicedescription.StateParameter;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A channel type and the state parameters every channel of that type has, by name.
 */
public class ChannelTypeDescription {

    private final ChannelType channelType;
    /**
     * Keeps insertion order; if two parameters share a name, the later one replaces the earlier
     * but keeps the earlier one's position.
     */
    private final Map<String, StateParameter> stateParameters = new LinkedHashMap<>();

    public ChannelTypeDescription(ChannelType channelType, Collection<StateParameter> stateParameters) {
        this.channelType = channelType;
        for (StateParameter stateParameter : stateParameters) {
            this.stateParameters.put(stateParameter.getName(), stateParameter);
        }
    }

    public ChannelType getChannelType() {
        return channelType;
    }

    /**
     * Returns null when the type declares no parameter of that name.
     */
    public StateParameter getStateParameter(String name) {
        return stateParameters.get(name);
    }
}
