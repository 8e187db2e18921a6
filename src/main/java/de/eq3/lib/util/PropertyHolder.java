/*
 * Holds string settings in one process-wide map, created eagerly at class load, that any thread
 * may write through setProperty.
 */
package de.eq3.lib.util;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

/**
 * Process-wide named settings that are known only at runtime.
 */
public class PropertyHolder {

	private static final PropertyHolder instance = new PropertyHolder();

	/**
	 * ConcurrentHashMap rejects null keys and values, so setProperty throws NullPointerException
	 * on either.
	 */
	private final Map<String, String> properties = new ConcurrentHashMap<String, String>();

	private PropertyHolder() {
	}

	public static PropertyHolder getInstance() {
		return instance;
	}

	public void setProperty(String key, String value) {
		properties.put(key, value);
	}
}
