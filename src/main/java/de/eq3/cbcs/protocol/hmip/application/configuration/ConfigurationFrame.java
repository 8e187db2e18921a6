/*
 * Frame carrying one channel's configuration bytes: a channel byte followed by the raw data,
 * placed after the header the frame was built with. The frame type is taken from the application
 * header, so this one class serves requests and responses for both configuration data and link
 * partner lists.
 */
package de.eq3.cbcs.protocol.hmip.application.configuration;

import de.eq3.cbcs.protocol.hmip.HomeMaticIPFrameType;
import de.eq3.cbcs.protocol.hmip.application.ApplicationHeader;
import de.eq3.cbcs.protocol.hmip.mac.MacFrame;
import de.eq3.cbcs.util.core.InvalidParameterLengthException;

import java.nio.ByteBuffer;

/**
 * Request or response of a channel's configuration data or link partner list; which of the four
 * it is comes from the frame type of the header. Payload: [channel][data].
 */
public class ConfigurationFrame extends MacFrame {

    private final byte channelNumber;

    /**
     * Must not be null, since getRawFrameData reads its length.
     */
    private final byte[] data;

    public ConfigurationFrame (
        final ApplicationHeader header,
        final byte channelNumber,
        final byte[] data) {
        super(header);
        this.channelNumber = channelNumber;
        this.data = data;
    }

    public byte getChannelNumber () {
        return this.channelNumber;
    }

    @Override
    public ByteBuffer getRawFrameData () throws InvalidParameterLengthException {
        // With 3 data bytes the payload is 4 bytes: the channel at index 0 and the data at 1 to 3.
        final byte[] payload = new byte[1 + this.data.length];
        payload[0] = this.channelNumber;
        System.arraycopy(this.data, 0, payload, 1, this.data.length);
        return this.getRawFrameData(payload);
    }

    @Override
    public HomeMaticIPFrameType getFrameType () {
        // The cast holds because the constructor accepts only an ApplicationHeader.
        return ((ApplicationHeader) this.getHeader()).getFrameType();
    }

    @Override
    public String toString () {
        return String.format("ConfigurationFrame channel %d : %s",
                this.channelNumber, this.getHeader());
    }
}
