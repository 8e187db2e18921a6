package org.eclipse.smarthome.config.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The configuration of a thing: parameter names and their values (numbers as BigDecimal).
 * 
 */
public class Configuration implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Only touched under this object's lock. All accessors are synchronized.
     */
    private final Map<String, Object> properties = new HashMap<String, Object>();

    public synchronized Object get(String key) {
        return properties.get(key);
    }

    public synchronized void put(String key, Object value) {
        properties.put(key, value);
    }

    /**
     * @return a copy of all parameters
     */
    public synchronized Map<String, Object> getProperties() {
        // A copy, so the caller can iterate without the lock and its changes never reach the
        // configuration.
        return new HashMap<String, Object>(properties);
    }
}
