package org.eclipse.smarthome.config.discovery.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.smarthome.config.discovery.DiscoveryListener;
import org.eclipse.smarthome.config.discovery.DiscoveryResult;
import org.eclipse.smarthome.config.discovery.DiscoveryService;
import org.eclipse.smarthome.config.discovery.ScanListener;
import org.eclipse.smarthome.core.thing.ThingTypeUID;
import org.osgi.framework.ServiceRegistry;
import org.osgi.util.tracker.ServiceTrackerCustomizer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Knows the discovery services, those added by hand and every one registered in the service
 * registry, runs their scans and hands their results to its discovery listeners.
 * 
 */
public class DiscoveryServiceRegistryImpl implements DiscoveryListener, ServiceTrackerCustomizer<Object, Object> {

    private final Logger logger = LoggerFactory.getLogger(DiscoveryServiceRegistryImpl.class);
    /**
     * Copy-on-write lists: scans and forwarding iterate a snapshot, so services and listeners may
     * be added meanwhile.
     */
    private final List<DiscoveryService> services = new CopyOnWriteArrayList<DiscoveryService>();
    private final List<DiscoveryListener> listeners = new CopyOnWriteArrayList<DiscoveryListener>();

    public DiscoveryServiceRegistryImpl() {
        // Joins the one service registry at construction, so the services it hands on arrive
        // through addingService.
        ServiceRegistry.getInstance().addListener(this);
    }

    @Override
    public void addingService(Object service) {
        // Other services the registry hands on are ignored.
        if (service instanceof DiscoveryService) {
            addDiscoveryService((DiscoveryService) service);
        }
    }

    public void addDiscoveryService(DiscoveryService service) {
        services.add(service);
        // From here on the service's results arrive in thingDiscovered and go to every listener.
        service.addDiscoveryListener(this);
    }

    public void addDiscoveryListener(DiscoveryListener listener) {
        listeners.add(listener);
    }

    @Override
    public void thingDiscovered(DiscoveryService source, DiscoveryResult result) {
        logger.info("Discovered {}", result.getThingUID());
        for (DiscoveryListener listener : listeners) {
            listener.thingDiscovered(source, result);
        }
    }

    /**
     * Starts, on a thread of its own, a scan of every service that supports a thing type of the
     * binding; the listener is told when all have ended, or about the first error.
     * 
     * @return false if no service supports the binding (nothing is started)
     */
    public boolean startScan(String bindingId, final ScanListener listener) {
        final List<DiscoveryService> scanned = new ArrayList<DiscoveryService>();
        for (DiscoveryService service : services) {
            for (ThingTypeUID thingTypeUID : service.getSupportedThingTypes()) {
                // A service with several thing types of the binding is still scanned only once.
                if (thingTypeUID.getBindingId().equals(bindingId) && !scanned.contains(service)) {
                    scanned.add(service);
                }
            }
        }
        if (scanned.isEmpty()) {
            logger.warn("No discovery service for binding {}", bindingId);
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // One-element array because the anonymous listener can only capture an effectively
                // final local; it keeps the first error.
                final Exception[] error = new Exception[1];
                for (DiscoveryService service : scanned) {
                    service.startScan(new ScanListener() {
                        @Override
                        public void onFinished() {
                        }

                        @Override
                        public void onErrorOccurred(Exception exception) {
                            if (error[0] == null) {
                                error[0] = exception;
                            }
                        }
                    });
                }
                // The caller's listener is told once, after every service's startScan call has
                // returned.
                if (error[0] == null) {
                    listener.onFinished();
                } else {
                    listener.onErrorOccurred(error[0]);
                }
            }
        }, "discovery-" + bindingId).start();
        return true;
    }
}
