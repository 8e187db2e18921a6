/*
 * Switch command frame that encodes exactly like its keystroke parent and differs from it only in
 * the frame type it reports.
 */
package de.eq3.cbcs.protocol.hmip.application;

import de.eq3.cbcs.protocol.hmip.HomeMaticIPFrameType;
import de.eq3.cbcs.util.core.InvalidParameterLengthException;

import java.nio.ByteBuffer;

/**
 * Switch command without condition; no bytes beyond those of {@link KeystrokeCommandFrame}.
 */
public class UnconditionalSwitchCommandFrame extends KeystrokeCommandFrame {

    public UnconditionalSwitchCommandFrame (
        final ApplicationHeader header,
        final byte channelNumber,
        final boolean longPress,
        final byte keystrokeCounter) {
        super(header, channelNumber, longPress, keystrokeCounter);
    }

    @Override
    public ByteBuffer getRawFrameData () throws InvalidParameterLengthException {
        // Returns the parent's encoded command unchanged, so header and command bytes match those
        // of a keystroke frame byte for byte.
        return this.getRawCommandData();
    }

    @Override
    public HomeMaticIPFrameType getFrameType () {
        return HomeMaticIPFrameType.HMIP_APP_UNCONDITIONAL_SWITCH_COMMAND;
    }
}
