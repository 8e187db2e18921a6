package org.eclipse.smarthome.core.thing.binding;

import org.eclipse.smarthome.core.thing.ChannelUID;
import org.eclipse.smarthome.core.thing.Thing;
import org.eclipse.smarthome.core.thing.ThingStatus;
import org.eclipse.smarthome.core.thing.ThingUID;
import org.eclipse.smarthome.core.types.State;

/**
 * What a thing handler reports to the runtime, and asks of it.
 * 
 */
public interface ThingHandlerCallback {

    void stateUpdated(ChannelUID channelUID, State state);

    void statusUpdated(Thing thing, ThingStatus status);

    /**
     * The thing (its configuration) has changed and is to be stored.
     */
    void thingUpdated(Thing thing);

    /**
     * @return the bridge thing, or null if it is not known
     */
    Thing getBridge(ThingUID bridgeUID);
}
