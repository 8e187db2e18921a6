/*
 * Base for discovery services: a subclass implements startScan() and reports each found thing
 * through thingDiscovered, which passes it synchronously to every registered listener. The
 * listener-taking startScan runs that scan on the calling thread and reports its outcome once, as
 * onFinished or as onErrorOccurred.
 */
package org.eclipse.smarthome.config.discovery;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.smarthome.core.thing.ThingTypeUID;

/**
 * Base of the discovery services: a scan runs {@link #startScan()} on the caller's thread and hands
 * every {@link #thingDiscovered(DiscoveryResult)} to the listeners.
 * 
 */
public abstract class AbstractDiscoveryService implements DiscoveryService {

    private final Set<ThingTypeUID> supportedThingTypes;
    /**
     * Copy-on-write, so thingDiscovered iterates a snapshot and adding a listener during a scan
     * does not throw.
     */
    private final List<DiscoveryListener> listeners = new CopyOnWriteArrayList<DiscoveryListener>();

    public AbstractDiscoveryService(Set<ThingTypeUID> supportedThingTypes) {
        this.supportedThingTypes = supportedThingTypes;
    }

    @Override
    public Set<ThingTypeUID> getSupportedThingTypes() {
        return supportedThingTypes;
    }

    @Override
    public void addDiscoveryListener(DiscoveryListener listener) {
        listeners.add(listener);
    }

    @Override
    public void startScan(ScanListener listener) {
        // Only runtime exceptions are caught, and the error path returns early, so the scan
        // listener never gets onFinished after onErrorOccurred.
        try {
            startScan();
        } catch (RuntimeException e) {
            listener.onErrorOccurred(e);
            return;
        }
        listener.onFinished();
    }

    protected abstract void startScan();

    protected void thingDiscovered(DiscoveryResult result) {
        for (DiscoveryListener listener : listeners) {
            listener.thingDiscovered(this, result);
        }
    }
}
