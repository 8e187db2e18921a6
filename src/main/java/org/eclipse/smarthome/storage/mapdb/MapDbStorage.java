/*
 * Wraps a map from the MapDB database together with that database, committing after each put or
 * remove.
 */
package org.eclipse.smarthome.storage.mapdb;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.mapdb.DB;

/**
 * One named map of a MapDB file; every change is committed at once.
 * 
 */
public class MapDbStorage<T> {

    private final DB db;
    private final Map<String, T> map;

    MapDbStorage(DB db, Map<String, T> map) {
        this.db = db;
        this.map = map;
    }

    /**
     * Synchronized so each change and its commit run together relative to other calls on this
     * instance.
     */
    public synchronized void put(String key, T value) {
        map.put(key, value);
        db.commit();
    }

    public synchronized void remove(String key) {
        map.remove(key);
        db.commit();
    }

    public synchronized Collection<T> getValues() {
        return new ArrayList<T>(map.values());
    }
}
