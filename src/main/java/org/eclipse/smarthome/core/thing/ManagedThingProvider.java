/*
 * Persists things in one storage named after the Thing class, keyed by the string form of each
 * UID. setStorageService must run before any other call, since storage stays null until then.
 */
package org.eclipse.smarthome.core.thing;

import java.util.Collection;

import org.eclipse.smarthome.storage.mapdb.MapDbStorage;
import org.eclipse.smarthome.storage.mapdb.MapDbStorageService;

/**
 * Keeps the things in a storage, so they are known again on the next start.
 * 
 */
public class ManagedThingProvider {

    private MapDbStorage<Thing> storage;

    public void setStorageService(MapDbStorageService storageService) {
        this.storage = storageService.getStorage(Thing.class.getName());
    }

    public Collection<Thing> getAll() {
        return storage.getValues();
    }

    public void add(Thing thing) {
        storage.put(thing.getUID().toString(), thing);
    }

    public void remove(ThingUID uid) {
        storage.remove(uid.toString());
    }

    /**
     * Same put as add, so updating an unknown UID adds it.
     */
    public void update(Thing thing) {
        storage.put(thing.getUID().toString(), thing);
    }
}
