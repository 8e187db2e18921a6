package de.eq3.cbcs.protocol.hmip.application;

/**
 * One status entry of a status frame: the channel it belongs to, its type and its value bytes.
 * Encoded as [channel index][type][value length][value bytes].
 */
public class StatusData {

    /**
     * Owned by the frame once passed in; the array is stored and returned as is, so callers must
     * not change it afterwards.
     */
    private final byte channelIndex;

    private final StatusDataType type;

    /**
     * May be null; StatusFrame encodes null like an empty array, with length byte 0. At most 255
     * bytes fit the length byte.
     */
    private final byte[] valueData;

    public StatusData (
        final byte channelIndex,
        final StatusDataType type,
        final byte[] valueData) {
        this.channelIndex = channelIndex;
        this.type = type;
        this.valueData = valueData;
    }

    public byte getChannelIndex () {
        return this.channelIndex;
    }

    public StatusDataType getType () {
        return this.type;
    }

    public byte[] getValueData () {
        return this.valueData;
    }
}
