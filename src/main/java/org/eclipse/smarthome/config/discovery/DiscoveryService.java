package org.eclipse.smarthome.config.discovery;

import java.util.Set;

import org.eclipse.smarthome.core.thing.ThingTypeUID;

/**
 * Finds things of the thing types it supports.
 * 
 */
public interface DiscoveryService {

    /**
     * The registry picks a service for a binding's scan by the binding ids of these types.
     */
    Set<ThingTypeUID> getSupportedThingTypes();

    /**
     * Scans and tells the listener when the scan has ended.
     */
    void startScan(ScanListener listener);

    void addDiscoveryListener(DiscoveryListener listener);
}
