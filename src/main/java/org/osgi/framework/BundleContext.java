package org.osgi.framework;

import java.util.Dictionary;

import org.osgi.util.tracker.ServiceTracker;

/**
 * Mock of the bundle context: a handle onto the one in-process {@link ServiceRegistry}, so any
 * instance reaches the same services and trackers.
 */
public class BundleContext {

    public ServiceRegistrationImpl<?> registerService(String clazz, Object service, Dictionary<String, ?> properties) {
        // No state here: a context created by new, as in BaseThingHandlerFactory, works as fully
        // as an activated one.
        return ServiceRegistry.getInstance().registerService(clazz, service, properties);
    }

    public void registerTracker(ServiceTracker<?, ?> tracker, String clazz) {
        ServiceRegistry.getInstance().addTracker(tracker, clazz);
    }
}
