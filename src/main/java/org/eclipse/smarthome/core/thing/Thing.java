/*
 * Holds a thing's identity, bridge, label, configuration, properties and channels, which
 * serialize, next to a handler and status that are transient. Both are set at runtime; a thing
 * read back from storage starts with neither, so getStatus reports UNINITIALIZED until a status is
 * set again.
 */
package org.eclipse.smarthome.core.thing;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.eclipse.smarthome.config.core.Configuration;
import org.eclipse.smarthome.core.thing.binding.ThingHandler;

/**
 * A thing: a device or service of a binding, with its channels, configuration and properties. The
 * handler and the status live only while the runtime runs; everything else is stored.
 * 
 */
public class Thing implements Serializable {

    private static final long serialVersionUID = 1L;

    private final ThingUID uid;
    private final ThingUID bridgeUID;
    private final String label;
    private final Configuration configuration;
    private final Map<String, String> properties;
    private final List<Channel> channels;
    /**
     * Transient, so it is not written to storage and is null after deserialization until
     * setHandler runs.
     */
    private transient ThingHandler handler;
    private transient ThingStatus status;

    public Thing(ThingUID uid, ThingUID bridgeUID, String label, Configuration configuration,
            Map<String, String> properties, List<Channel> channels) {
        this.uid = uid;
        this.bridgeUID = bridgeUID;
        this.label = label;
        this.configuration = configuration;
        this.properties = properties;
        this.channels = channels;
    }

    public ThingUID getUID() {
        return uid;
    }

    public ThingTypeUID getThingTypeUID() {
        // Derived from the UID rather than stored. For example, the type of binding:lamp:1 is
        // binding:lamp.
        return uid.getThingTypeUID();
    }

    public ThingUID getBridgeUID() {
        return bridgeUID;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public List<Channel> getChannels() {
        return channels;
    }

    public ThingHandler getHandler() {
        return handler;
    }

    public void setHandler(ThingHandler handler) {
        this.handler = handler;
    }

    public ThingStatus getStatus() {
        // A null status, before any setStatus or after deserialization, reads as UNINITIALIZED,
        // and setStatus(null) returns to that.
        return status == null ? ThingStatus.UNINITIALIZED : status;
    }

    public void setStatus(ThingStatus status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return uid + " (" + label + ")";
    }
}
