package org.eclipse.smarthome.core.thing.type;

import org.eclipse.smarthome.core.thing.UID;

/**
 * Identifies a channel type: binding id and channel type id.
 * 
 */
public class ChannelTypeUID extends UID {

    private static final long serialVersionUID = 1L;

    public ChannelTypeUID(String bindingId, String channelTypeId) {
        // Two segments like a ThingTypeUID, yet never equal to one.
        super(bindingId, channelTypeId);
    }
}
