package org.osgi.util.tracker;

/**
 * Receives the services the {@link org.osgi.framework.ServiceRegistry} hands on.
 */
public interface ServiceTrackerCustomizer<S, T> {

    /**
     * Gets the service object itself, not a reference; implementations filter by type.
     */
    void addingService(T service);
}
