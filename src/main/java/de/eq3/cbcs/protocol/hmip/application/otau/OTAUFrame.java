/*
 * Update status a device sends during a firmware update, encoded as two bytes after the header:
 * the wire value of the update step being answered, then the wire value of the result.
 */
package de.eq3.cbcs.protocol.hmip.application.otau;

import de.eq3.cbcs.protocol.hmip.HomeMaticIPFrameType;
import de.eq3.cbcs.protocol.hmip.application.ApplicationHeader;
import de.eq3.cbcs.protocol.hmip.mac.MacFrame;
import de.eq3.cbcs.util.core.InvalidParameterLengthException;

import java.nio.ByteBuffer;

/**
 * Update status of a device during a firmware update. Payload: [answered OTAU frame type][status].
 */
public class OTAUFrame extends MacFrame {

    private final OTAUAnswer answer;

    public OTAUFrame (final ApplicationHeader header, final OTAUAnswer answer) {
        super(header);
        this.answer = answer;
    }

    public OTAUAnswer getAnswer () {
        return this.answer;
    }

    @Override
    public ByteBuffer getRawFrameData () throws InvalidParameterLengthException {
        // The answer and both of its parts must be non-null. For example, answering UPDATE_DATA
        // puts 0x02 into the first payload byte.
        return this.getRawFrameData(new byte[] {
                this.answer.getAnswerToFrameType().getValue(),
                this.answer.getStatusType().getValue() });
    }

    @Override
    public HomeMaticIPFrameType getFrameType () {
        return HomeMaticIPFrameType.HMIP_APP_OTAU_UPDATE_STATUS;
    }

    @Override
    public String toString () {
        // Shows enum names rather than the wire values that getRawFrameData writes.
        return String.format("OTAUFrame %s %s : %s",
                this.answer.getAnswerToFrameType(), this.answer.getStatusType(),
                this.getHeader());
    }
}
