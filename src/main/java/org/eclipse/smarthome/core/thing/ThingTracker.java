package org.eclipse.smarthome.core.thing;

/**
 * Is told about the things of a thing registry.
 * 
 */
public interface ThingTracker {

    void thingAdded(Thing thing);

    void thingRemoved(Thing thing);

    /**
     * The registry sends this even for a thing it did not know before.
     */
    void thingUpdated(Thing thing);
}
