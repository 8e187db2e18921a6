package org.eclipse.smarthome.core.thing.type;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.smarthome.core.thing.ThingTypeUID;

/**
 * Asks its providers for thing types.
 * 
 */
public class ThingTypeRegistry {

    private final List<ThingTypeProvider> providers = new CopyOnWriteArrayList<ThingTypeProvider>();

    public void addThingTypeProvider(ThingTypeProvider provider) {
        providers.add(provider);
    }

    /**
     * @return the thing type of the first provider that knows it, or null
     */
    public ThingType getThingType(ThingTypeUID thingTypeUID) {
        // Providers are asked in the order added; the first that knows the UID wins, and with none
        // the result is null.
        for (ThingTypeProvider provider : providers) {
            ThingType thingType = provider.getThingType(thingTypeUID);
            if (thingType != null) {
                return thingType;
            }
        }
        return null;
    }
}
