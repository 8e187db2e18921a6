/*
 * Holds one found thing as passed from a discovery service to its listeners. The properties map is
 * kept as given, not copied.
 */
package org.eclipse.smarthome.config.discovery;

import java.util.Map;

import org.eclipse.smarthome.core.thing.ThingTypeUID;
import org.eclipse.smarthome.core.thing.ThingUID;

/**
 * A thing a discovery service has found: its UID, its bridge (or null), its properties and a label.
 * 
 */
public class DiscoveryResult {

    private final ThingUID thingUID;
    /**
     * May be null for a thing that has no bridge.
     */
    private final ThingUID bridgeUID;
    private final Map<String, Object> properties;
    private final String label;

    public DiscoveryResult(ThingUID thingUID, ThingUID bridgeUID, Map<String, Object> properties, String label) {
        this.thingUID = thingUID;
        this.bridgeUID = bridgeUID;
        this.properties = properties;
        this.label = label;
    }

    public ThingUID getThingUID() {
        return thingUID;
    }

    /**
     * Derived from the thing UID, so no separate type is stored; a null thingUID makes this throw
     * NullPointerException.
     */
    public ThingTypeUID getThingTypeUID() {
        return thingUID.getThingTypeUID();
    }

    public ThingUID getBridgeUID() {
        return bridgeUID;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public String getLabel() {
        return label;
    }
}
