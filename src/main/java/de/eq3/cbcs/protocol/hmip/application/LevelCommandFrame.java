/*
 * A key-press command that sets a level. It appends one level byte after the channel, press and
 * counter bytes that KeystrokeCommandFrame lays out, and it reports its own frame type.
 */
package de.eq3.cbcs.protocol.hmip.application;

import de.eq3.cbcs.protocol.hmip.HomeMaticIPFrameType;
import de.eq3.cbcs.util.core.InvalidParameterLengthException;

import java.nio.ByteBuffer;

/**
 * Command setting a level. Adds [level] to the keystroke command bytes.
 */
public class LevelCommandFrame extends KeystrokeCommandFrame {

    private final byte level;

    public LevelCommandFrame (
        final ApplicationHeader header,
        final byte channelNumber,
        final boolean longPress,
        final byte keystrokeCounter,
        final byte level) {
        super(header, channelNumber, longPress, keystrokeCounter);
        this.level = level;
    }

    public byte getLevel () {
        return this.level;
    }

    @Override
    public ByteBuffer getRawFrameData () throws InvalidParameterLengthException {
        // Level 0x32 on channel 1, with a short press and counter 5, gives the payload {0x01,
        // 0x00, 0x05, 0x32}.
        return this.getRawCommandData(this.level);
    }

    @Override
    public HomeMaticIPFrameType getFrameType () {
        return HomeMaticIPFrameType.HMIP_APP_LEVEL_COMMAND;
    }
}
