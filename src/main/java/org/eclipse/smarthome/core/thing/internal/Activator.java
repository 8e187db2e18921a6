package org.eclipse.smarthome.core.thing.internal;

import org.eclipse.smarthome.core.thing.type.ChannelTypeRegistry;
import org.eclipse.smarthome.core.thing.type.ThingTypeRegistry;

/**
 * Holds the channel type registry statically, so thing code that has no reference to it can read it.
 * 
 */
public final class Activator {

    private static volatile ChannelTypeRegistry channelTypeRegistry;

    private Activator() {
    }

    /**
     * The thing type registry is not kept: nothing reads it.
     */
    public static void bindThingTypeRegistry(ThingTypeRegistry registry) {
    }

    public static void bindChannelTypeRegistry(ChannelTypeRegistry registry) {
        channelTypeRegistry = registry;
    }

    public static ChannelTypeRegistry getChannelTypeRegistry() {
        return channelTypeRegistry;
    }
}
