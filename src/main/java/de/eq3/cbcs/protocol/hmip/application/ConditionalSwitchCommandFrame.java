package de.eq3.cbcs.protocol.hmip.application;

import de.eq3.cbcs.protocol.hmip.HomeMaticIPFrameType;
import de.eq3.cbcs.util.core.InvalidParameterLengthException;

import java.nio.ByteBuffer;

/**
 * Switch command whose effect depends on a decision value (for example a measured value the
 * receiver compares with its thresholds). Adds [decision value] to the keystroke command bytes.
 */
public class ConditionalSwitchCommandFrame extends KeystrokeCommandFrame {

    private final byte decisionValue;

    public ConditionalSwitchCommandFrame (
        final ApplicationHeader header,
        final byte channelNumber,
        final boolean longPress,
        final byte keystrokeCounter,
        final byte decisionValue) {
        super(header, channelNumber, longPress, keystrokeCounter);
        this.decisionValue = decisionValue;
    }

    public byte getDecisionValue () {
        return this.decisionValue;
    }

    @Override
    public ByteBuffer getRawFrameData () throws InvalidParameterLengthException {
        // Channel 1, short press, counter 5, decision 200 gives the payload 01 00 05 C8.
        return this.getRawCommandData(this.decisionValue);
    }

    @Override
    public HomeMaticIPFrameType getFrameType () {
        return HomeMaticIPFrameType.HMIP_APP_CONDITIONAL_SWITCH_COMMAND;
    }
}
