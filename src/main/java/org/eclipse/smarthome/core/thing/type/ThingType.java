package org.eclipse.smarthome.core.thing.type;

import java.net.URI;
import java.util.Map;

import org.eclipse.smarthome.core.thing.ThingTypeUID;

/**
 * Describes a kind of thing: whether it is a bridge, its channels (channel id to channel type) in
 * order, and the URI of its configuration description.
 * 
 */
public class ThingType extends AbstractDescriptionType {

    private final boolean bridge;
    private final Map<String, ChannelTypeUID> channelDefinitions;
    private final URI configDescriptionURI;

    public ThingType(ThingTypeUID uid, String label, String description, boolean bridge,
            Map<String, ChannelTypeUID> channelDefinitions, URI configDescriptionURI) {
        super(uid, label, description);
        this.bridge = bridge;
        // The map is kept as given, so channel order is its iteration order; a HashMap gives no
        // fixed order.
        this.channelDefinitions = channelDefinitions;
        this.configDescriptionURI = configDescriptionURI;
    }

    @Override
    public ThingTypeUID getUID() {
        // The constructor takes only a ThingTypeUID, so this cast holds.
        return (ThingTypeUID) super.getUID();
    }

    public boolean isBridge() {
        return bridge;
    }

    public Map<String, ChannelTypeUID> getChannelDefinitions() {
        return channelDefinitions;
    }

    public URI getConfigDescriptionURI() {
        return configDescriptionURI;
    }
}
