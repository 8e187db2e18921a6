package de.eq3.cbcs.util.core;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The service's settings, read from a Java properties file. Until {@link #init(String)} loads
 * one, every lookup answers its default.
 */
public final class ServiceProperties {

    /**
     * Volatile, because the getters read without a lock while init swaps in a new object.
     */
    private static volatile Properties properties = new Properties();
    private static volatile boolean initialized = false;

    private ServiceProperties() {
    }

    /** Initializes without a file: every lookup answers its default. */
    public static synchronized void init() {
        properties = new Properties();
        initialized = true;
    }

    /** Initializes from the properties file at the given path. */
    public static synchronized void init(String path) throws IOException {
        // Loads into a fresh object and swaps only after a successful read. A failed read throws
        // and leaves the earlier settings and flag as they were.
        Properties loaded = new Properties();
        // The stream is closed even when load throws.
        try (InputStream in = new FileInputStream(path)) {
            loaded.load(in);
        }
        // properties is written before initialized. A thread that sees initialized true therefore
        // also sees the loaded settings.
        properties = loaded;
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** @return the value of the key, or null if it is not set */
    public static String get(String key) {
        String value = properties.getProperty(key);
        // Trimmed, so spaces around a value in the file do not reach callers.
        return value == null ? null : value.trim();
    }

    public static String get(String key, String defaultValue) {
        String value = get(key);
        return value == null ? defaultValue : value;
    }

    public static boolean getBool(String key, boolean defaultValue) {
        String value = get(key);
        // An empty value gives the default. Any text but "true" in any case reads as false, so
        // "yes" and "1" are false.
        return value == null || value.isEmpty() ? defaultValue : Boolean.parseBoolean(value);
    }

    /** @return the value of the key as a number; the default when it is not set or not a number */
    public static int getInt(String key, int defaultValue) {
        String value = get(key);
        try {
            // A value like "12x" or beyond int range gives the default instead of throwing.
            return value == null ? defaultValue : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
