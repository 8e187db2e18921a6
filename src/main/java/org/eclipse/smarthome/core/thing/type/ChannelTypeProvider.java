package org.eclipse.smarthome.core.thing.type;

/**
 * Provides channel types.
 * 
 */
public interface ChannelTypeProvider {

    /**
     * @return the channel type, or null if this provider does not know it
     */
    ChannelType getChannelType(ChannelTypeUID channelTypeUID);
}
