/*
 * Keeps an in-memory, process-wide set of service objects grouped by class name and pushes each
 * service to interested parties. registerService files the service under a name, then hands it to
 * every global listener and to each tracker filed under that same name, and returns a
 * ServiceRegistrationImpl. addListener and addTracker replay the services already held to the
 * newcomer. A consumer therefore receives matching services whether it subscribes before or after
 * they are registered.
 */
package org.osgi.framework;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.List;

import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

public class ServiceRegistry {

    /**
     * The holder class is initialised by the JVM only on first access, so the single instance is
     * created lazily and exactly once.
     */
    private static class SingletonHolder {
        private static final ServiceRegistry instance = new ServiceRegistry();
    }

    /**
     * No duplicate check is made, so an object registered twice is stored twice and delivered
     * twice.
     */
    private HashMap<String, List<Object>> services = new HashMap<String, List<Object>>();
    private List<ServiceTrackerCustomizer> listenerList = new ArrayList<ServiceTrackerCustomizer>();
    private HashMap<String, List<ServiceTracker>> trackersByName = new HashMap<String, List<ServiceTracker>>();

    private ServiceRegistry() {
    }

    public static ServiceRegistry getInstance() {
        return SingletonHolder.instance;
    }

    public ServiceRegistrationImpl<?> registerService(String clazz, Object service, Dictionary properties) {
        String[] clazzes = { clazz };
        return registerService(clazzes, service, properties);
    }

    /**
     * Expects at least one class name, since an empty array throws at clazzes[0]; for {"A","B"}
     * only trackers for "A" are notified.
     */
    public ServiceRegistrationImpl<?> registerService(String[] clazzes, Object service, Dictionary properties) {
        // only the first class name is used as the registration key
        String name = clazzes[0];
        if (services.containsKey(name)) {
            List<Object> list = services.get(name);
            list.add(service);
        } else {
            ArrayList<Object> list = new ArrayList<Object>();
            list.add(service);
            services.put(name, list);
        }

        // Global listeners get every service, whatever its class name.
        for (ServiceTrackerCustomizer serviceListener : listenerList) {
            serviceListener.addingService(service);
        }

        List<ServiceTracker> trackers = trackersByName.get(name);
        if (trackers != null) {
            for (ServiceTracker serviceTracker : trackers) {
                serviceTracker.addingService(service);
            }
        }

        return new ServiceRegistrationImpl<>(this, name, service, properties);
    }

    public void addListener(ServiceTrackerCustomizer listener) {
        listenerList.add(listener);
        for (List<Object> serviceList : services.values()) {
            for (Object service : serviceList) {
                listener.addingService(service);
            }
        }
    }

    public void addTracker(ServiceTracker tracker, String clazz) {
        if (trackersByName.containsKey(clazz)) {
            trackersByName.get(clazz).add(tracker);
        } else {
            ArrayList<ServiceTracker> list = new ArrayList<ServiceTracker>();
            list.add(tracker);
            trackersByName.put(clazz, list);
        }

        // Replays only the services under the tracker's own name, matching the filtering done in
        // registerService.
        for (String name : services.keySet()) {
            if (name.equals(clazz)) {
                List<Object> serviceList = services.get(name);
                for (Object service : serviceList) {
                    tracker.addingService(service);
                }
            }
        }
    }
}
