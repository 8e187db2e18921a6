/*
 * Shared base of the key-press commands. It holds the channel, the press length and the keystroke
 * counter. getRawCommandData puts these three bytes in front of whatever bytes a subclass adds,
 * then passes the whole payload to the MacFrame overload. Each subclass chooses its frame type and
 * its extra bytes.
 */
package de.eq3.cbcs.protocol.hmip.application;

import de.eq3.cbcs.protocol.hmip.mac.MacFrame;
import de.eq3.cbcs.util.core.InvalidParameterLengthException;

import java.nio.ByteBuffer;

/**
 * Common part of the commands a device sends on a key press: the channel, short or long press and
 * the keystroke counter. Payload: [channel][bit 0 long press][keystroke counter] followed by the
 * bytes of the subclass.
 */
public abstract class KeystrokeCommandFrame extends MacFrame {

    private final byte channelNumber;

    private final boolean longPress;

    private final byte keystrokeCounter;

    protected KeystrokeCommandFrame (
        final ApplicationHeader header,
        final byte channelNumber,
        final boolean longPress,
        final byte keystrokeCounter) {
        super(header);
        this.channelNumber = channelNumber;
        this.longPress = longPress;
        this.keystrokeCounter = keystrokeCounter;
    }

    public byte getChannelNumber () {
        return this.channelNumber;
    }

    public boolean isLongPress () {
        return this.longPress;
    }

    public byte getKeystrokeCounter () {
        return this.keystrokeCounter;
    }

    /**
     * With no extra bytes the payload is three bytes long. With one extra byte it grows to four:
     * channel 3, long press, counter 0x80 and level 0x10 give {0x03, 0x01, 0x80, 0x10}.
     */
    protected ByteBuffer getRawCommandData (final byte... commandData)
        throws InvalidParameterLengthException {
        final byte[] payload = new byte[3 + commandData.length];
        payload[0] = this.channelNumber;
        payload[1] = (byte) (this.longPress ? 1 : 0);
        payload[2] = this.keystrokeCounter;
        System.arraycopy(commandData, 0, payload, 3, commandData.length);
        return this.getRawFrameData(payload);
    }

    @Override
    public String toString () {
        // Masking with 0xFF prints the counter unsigned, so 0x80 shows as 128, not -128.
        return String.format("%s channel %d, long %b, counter %d : %s",
                this.getFrameType(), this.channelNumber, this.longPress,
                this.keystrokeCounter & 0xFF, this.getHeader());
    }
}
