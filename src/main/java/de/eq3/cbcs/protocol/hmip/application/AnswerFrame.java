/*
 * Answers a received application frame with a single answer type byte. The header passed in sets
 * the addressing and the sequence number of the answered frame. This class supplies only the
 * payload and the fixed frame type, and the inherited MacFrame overload builds the raw frame from
 * them.
 */
package de.eq3.cbcs.protocol.hmip.application;

import de.eq3.cbcs.protocol.hmip.HomeMaticIPFrameType;
import de.eq3.cbcs.protocol.hmip.mac.MacFrame;
import de.eq3.cbcs.util.core.InvalidParameterLengthException;

import java.nio.ByteBuffer;

/**
 * Answer to the frame with the same application sequence number. Payload: [answer type].
 */
public class AnswerFrame extends MacFrame {

    private final AnswerType answerType;

    public AnswerFrame (final ApplicationHeader header, final AnswerType answerType) {
        super(header);
        this.answerType = answerType;
    }

    public AnswerType getAnswerType () {
        return this.answerType;
    }

    @Override
    public ByteBuffer getRawFrameData () throws InvalidParameterLengthException {
        // NAK_BUSY, for example, gives the payload {0x81}; ACK gives {0x00}.
        return this.getRawFrameData(new byte[] { this.answerType.getValue() });
    }

    @Override
    public HomeMaticIPFrameType getFrameType () {
        return HomeMaticIPFrameType.HMIP_APP_ANSWER;
    }

    @Override
    public String toString () {
        return String.format("AnswerFrame %s : %s", this.answerType, this.getHeader());
    }
}
