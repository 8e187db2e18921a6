package org.eclipse.smarthome.core.thing.type;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Asks its providers for channel types.
 * 
 */
public class ChannelTypeRegistry {

    private final List<ChannelTypeProvider> providers = new CopyOnWriteArrayList<ChannelTypeProvider>();

    public void addChannelTypeProvider(ChannelTypeProvider provider) {
        providers.add(provider);
    }

    /**
     * @return the channel type of the first provider that knows it, or null
     */
    public ChannelType getChannelType(ChannelTypeUID channelTypeUID) {
        // Providers are asked in the order added, so an earlier one wins when two know the same
        // UID; with no providers the result is null.
        for (ChannelTypeProvider provider : providers) {
            ChannelType channelType = provider.getChannelType(channelTypeUID);
            if (channelType != null) {
                return channelType;
            }
        }
        return null;
    }
}
