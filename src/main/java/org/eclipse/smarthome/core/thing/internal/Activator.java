/*
 * Static holder that other code fills through the bind methods and reads through the getters; it
 * is never instantiated.
 */
package org.eclipse.smarthome.core.thing.internal;

import org.eclipse.smarthome.core.thing.type.ChannelTypeRegistry;
import org.eclipse.smarthome.core.thing.type.ThingTypeRegistry;

/**
 * Holds the type registries statically, so thing code that has no reference to them can read them.
 * 
 */
public final class Activator {

    /**
     * Volatile so a registry bound on one thread is seen by reads on others. Each getter returns
     * null until its bind method has run.
     */
    private static volatile ThingTypeRegistry thingTypeRegistry;
    private static volatile ChannelTypeRegistry channelTypeRegistry;

    private Activator() {
    }

    public static void bindThingTypeRegistry(ThingTypeRegistry registry) {
        thingTypeRegistry = registry;
    }

    public static void bindChannelTypeRegistry(ChannelTypeRegistry registry) {
        channelTypeRegistry = registry;
    }

    public static ThingTypeRegistry getThingTypeRegistry() {
        return thingTypeRegistry;
    }

    public static ChannelTypeRegistry getChannelTypeRegistry() {
        return channelTypeRegistry;
    }
}
