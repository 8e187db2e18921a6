/*
 * Holds a single service object pushed to it. The constructor hands itself to the context under
 * clazz and ignores the customizer. getService returns the most recently delivered service, or
 * null before any arrives.
 */
package org.osgi.util.tracker;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class ServiceTracker<S, T> implements ServiceTrackerCustomizer<S, T> {

    private T service;

    public ServiceTracker(BundleContext context, String clazz, ServiceTrackerCustomizer<S, T> customizer) {
        context.registerTracker(this, clazz);
    }

    public void open() {
    }

    public void close() {
    }

    @Override
    public void addingService(T service) {
        // Each delivery overwrites the previous one, so the latest registration wins.
        this.service = service;
    }

    public T addingService(ServiceReference<S> reference) {
        return null;
    }

    public void removedService(ServiceReference<S> reference, T service) {
    }

    public T getService() {
        return service;
    }

}
