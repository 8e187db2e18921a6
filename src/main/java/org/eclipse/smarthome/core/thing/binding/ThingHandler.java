package org.eclipse.smarthome.core.thing.binding;

import java.util.Map;

import org.eclipse.smarthome.core.thing.ChannelUID;
import org.eclipse.smarthome.core.thing.Thing;
import org.eclipse.smarthome.core.types.Command;

/**
 * Handles one thing: connects it, sends it commands and reports its states through the callback.
 * 
 */
public interface ThingHandler {

    Thing getThing();

    void setCallback(ThingHandlerCallback callback);

    void initialize();

    /**
     * BaseThingHandler calls dispose, then initialize again, on every configuration update, so
     * both must allow repeating.
     */
    void dispose();

    void handleCommand(ChannelUID channelUID, Command command);

    /**
     * Takes the given configuration parameters into the thing's configuration.
     */
    void handleConfigurationUpdate(Map<String, Object> configurationParameters);
}
