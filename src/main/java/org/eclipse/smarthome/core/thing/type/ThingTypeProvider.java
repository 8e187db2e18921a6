package org.eclipse.smarthome.core.thing.type;

import org.eclipse.smarthome.core.thing.ThingTypeUID;

/**
 * Provides thing types.
 * 
 */
public interface ThingTypeProvider {

    /**
     * @return the thing type, or null if this provider does not know it
     */
    ThingType getThingType(ThingTypeUID thingTypeUID);
}
