package org.eclipse.smarthome.config.discovery;

/**
 * Is told about every thing a discovery service finds.
 * 
 */
public interface DiscoveryListener {

    /**
     * Called on the scanning thread, once per result for each listener.
     */
    void thingDiscovered(DiscoveryService source, DiscoveryResult result);
}
