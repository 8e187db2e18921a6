package org.eclipse.smarthome.core.thing.binding;

import java.util.Map;
import java.util.Map.Entry;

import org.eclipse.smarthome.config.core.Configuration;
import org.eclipse.smarthome.core.thing.ChannelUID;
import org.eclipse.smarthome.core.thing.Thing;
import org.eclipse.smarthome.core.thing.ThingStatus;
import org.eclipse.smarthome.core.types.State;

/**
 * Base of the thing handlers: keeps the thing and the callback, and reinitializes on a
 * configuration update.
 * 
 */
public abstract class BaseThingHandler implements ThingHandler {

    protected final Thing thing;
    /**
     * Null until setCallback; every method that reports or asks for the bridge needs it set.
     */
    protected ThingHandlerCallback callback;

    public BaseThingHandler(Thing thing) {
        this.thing = thing;
    }

    @Override
    public Thing getThing() {
        return thing;
    }

    @Override
    public void setCallback(ThingHandlerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void dispose() {
    }

    /**
     * Takes the parameters into the configuration, has the thing stored and initializes the
     * handler again with the new configuration.
     */
    @Override
    public void handleConfigurationUpdate(Map<String, Object> configurationParameters) {
        Configuration configuration = thing.getConfiguration();
        for (Entry<String, Object> parameter : configurationParameters.entrySet()) {
            // Changes the thing's own configuration in place; keys already present are
            // overwritten, other keys are kept.
            configuration.put(parameter.getKey(), parameter.getValue());
        }
        // The handler is stopped before the thing is stored and initialized again, so it restarts
        // on the new configuration.
        dispose();
        callback.thingUpdated(thing);
        initialize();
    }

    protected void updateState(String channelId, State state) {
        callback.stateUpdated(new ChannelUID(thing.getUID(), channelId), state);
    }

    protected void updateStatus(ThingStatus status) {
        // The status is set on the thing before the callback hears of it, so the callback already
        // reads the new status.
        thing.setStatus(status);
        callback.statusUpdated(thing, status);
    }

    /**
     * @return the bridge of this thing, or null if it has none or the bridge is not known
     */
    protected Thing getBridge() {
        return thing.getBridgeUID() == null ? null : callback.getBridge(thing.getBridgeUID());
    }
}
