package org.eclipse.smarthome.core.thing.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.smarthome.core.thing.ManagedThingProvider;
import org.eclipse.smarthome.core.thing.Thing;
import org.eclipse.smarthome.core.thing.ThingTracker;
import org.eclipse.smarthome.core.thing.ThingUID;

/**
 * Holds all things. Things added, removed or updated here are stored through the managed
 * provider, and every thing tracker is told.
 * 
 */
public class ThingRegistryImpl {

    private final Map<ThingUID, Thing> things = new ConcurrentHashMap<ThingUID, Thing>();
    private final List<ThingTracker> trackers = new CopyOnWriteArrayList<ThingTracker>();
    /**
     * Must be set before add, remove or update; things taken in by addProvider are not written
     * back.
     */
    private ManagedThingProvider managedProvider;

    public void setManagedProvider(ManagedThingProvider managedProvider) {
        this.managedProvider = managedProvider;
    }

    /**
     * Takes in the things the provider has stored.
     */
    public void addProvider(ManagedThingProvider provider) {
        for (Thing thing : provider.getAll()) {
            // Overwrites a known thing with the same UID, without the duplicate check of add.
            things.put(thing.getUID(), thing);
            for (ThingTracker tracker : trackers) {
                tracker.thingAdded(thing);
            }
        }
    }

    /**
     * A tracker added late is told about every thing already known.
     */
    public void addThingTracker(ThingTracker tracker) {
        trackers.add(tracker);
        for (Thing thing : things.values()) {
            tracker.thingAdded(thing);
        }
    }

    public Thing get(ThingUID uid) {
        return things.get(uid);
    }

    public List<Thing> getAll() {
        return new ArrayList<Thing>(things.values());
    }

    /**
     * @throws IllegalStateException if a thing with this UID is already known
     */
    public void add(Thing thing) {
        // putIfAbsent checks and inserts in one step, so two adds of one UID cannot both succeed;
        // the loser stores and tells nothing.
        if (things.putIfAbsent(thing.getUID(), thing) != null) {
            throw new IllegalStateException("A thing with UID " + thing.getUID() + " already exists");
        }
        managedProvider.add(thing);
        for (ThingTracker tracker : trackers) {
            tracker.thingAdded(thing);
        }
    }

    /**
     * @return the removed thing, or null if it was not known
     */
    public Thing remove(ThingUID uid) {
        // For an unknown UID nothing is stored and no tracker is told.
        Thing thing = things.remove(uid);
        if (thing != null) {
            managedProvider.remove(uid);
            for (ThingTracker tracker : trackers) {
                tracker.thingRemoved(thing);
            }
        }
        return thing;
    }

    public void update(Thing thing) {
        // Also takes in an unknown thing; trackers then get thingUpdated, not thingAdded.
        things.put(thing.getUID(), thing);
        managedProvider.update(thing);
        for (ThingTracker tracker : trackers) {
            tracker.thingUpdated(thing);
        }
    }
}
