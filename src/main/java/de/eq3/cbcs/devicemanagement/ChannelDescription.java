package de.eq3.cbcs.devicemanagement;

/**
 * Describes one channel of a device: its index and its channel type.
 */
public class ChannelDescription {

    private final int index;
    private final ChannelTypeDescription channelTypeDescription;

    /**
     * Index 0 is the maintenance channel; HMIPDevice reads UNREACH from it.
     */
    public ChannelDescription(int index, ChannelTypeDescription channelTypeDescription) {
        this.index = index;
        this.channelTypeDescription = channelTypeDescription;
    }

    public int getIndex() {
        return index;
    }

    public ChannelTypeDescription getChannelTypeDescription() {
        return channelTypeDescription;
    }
}
