/*
 * Asks a device to run the direct function of one channel. The frame keeps the channel byte beside
 * the header it is given. When raw data is requested, it passes that byte as the whole payload to
 * the inherited MacFrame overload.
 */
package de.eq3.cbcs.protocol.hmip.application;

import de.eq3.cbcs.protocol.hmip.HomeMaticIPFrameType;
import de.eq3.cbcs.protocol.hmip.mac.MacFrame;
import de.eq3.cbcs.util.core.InvalidParameterLengthException;

import java.nio.ByteBuffer;

/**
 * Command to execute the direct function of a channel. Payload: [channel].
 */
public class DirectExecutionCommandFrame extends MacFrame {

    private final byte channelNumber;

    public DirectExecutionCommandFrame (
        final ApplicationHeader header,
        final byte channelNumber) {
        super(header);
        this.channelNumber = channelNumber;
    }

    public byte getChannelNumber () {
        return this.channelNumber;
    }

    @Override
    public ByteBuffer getRawFrameData () throws InvalidParameterLengthException {
        // Channel 2 yields the payload {0x02}; every byte value passes through unchanged.
        return this.getRawFrameData(new byte[] { this.channelNumber });
    }

    @Override
    public HomeMaticIPFrameType getFrameType () {
        return HomeMaticIPFrameType.HMIP_APP_DIRECT_EXECUTION_COMMAND;
    }

    @Override
    public String toString () {
        // %d prints the channel byte signed, so a channel byte 0xFF shows as -1.
        return String.format("DirectExecutionCommandFrame channel %d : %s",
                this.channelNumber, this.getHeader());
    }
}
