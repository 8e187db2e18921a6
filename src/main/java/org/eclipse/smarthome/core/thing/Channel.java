package org.eclipse.smarthome.core.thing;

import java.io.Serializable;

/**
 * A channel of a thing; the accepted item type tells which kind of value it carries ("Dimmer",
 * "Color", "Number").
 * 
 */
public class Channel implements Serializable {

    /**
     * Channels are serialized with their thing into the storage, so stored data has to read back
     * after field changes.
     */
    private static final long serialVersionUID = 1L;

    private final ChannelUID uid;
    private final String acceptedItemType;

    public Channel(ChannelUID uid, String acceptedItemType) {
        this.uid = uid;
        this.acceptedItemType = acceptedItemType;
    }

    public ChannelUID getUID() {
        return uid;
    }

    public String getAcceptedItemType() {
        return acceptedItemType;
    }
}
