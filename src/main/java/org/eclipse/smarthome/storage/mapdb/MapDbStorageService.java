package org.eclipse.smarthome.storage.mapdb;

import java.io.File;

import org.mapdb.DB;
import org.mapdb.DBMaker;

/**
 * Storage service on a MapDB file in the "mapdb" folder of the user data folder (system property
 * "smarthome.userdata").
 * 
 */
public class MapDbStorageService {

    private DB db;

    public void activate() {
        // Without the property the folder lies relative to the working directory.
        File folder = new File(System.getProperty("smarthome.userdata", "run/eshlight"), "mapdb");
        folder.mkdirs();
        // activate must run before getStorage; the database is closed when the JVM shuts down.
        db = DBMaker.newFileDB(new File(folder, "storage.mapdb")).closeOnJvmShutdown().make();
    }

    public <T> MapDbStorage<T> getStorage(String name) {
        return new MapDbStorage<T>(db, db.<String, T> getHashMap(name));
    }
}
