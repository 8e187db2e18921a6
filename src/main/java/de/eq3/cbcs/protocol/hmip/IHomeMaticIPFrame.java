package de.eq3.cbcs.protocol.hmip;

import de.eq3.cbcs.protocol.hmip.mac.MacHeader;
import de.eq3.cbcs.util.core.InvalidParameterLengthException;

import java.nio.ByteBuffer;

/**
 * A frame of the radio protocol: a MAC header (an application or network management header) and,
 * depending on the frame type, a payload.
 */
public interface IHomeMaticIPFrame {

    MacHeader getHeader ();

    /**
     * Each frame class returns its own constant here, not the type stored in its header.
     */
    HomeMaticIPFrameType getFrameType ();

    /**
     * @return header and payload in the layout described at {@link MacHeader}, ready to be read
     *         from position 0
     */
    ByteBuffer getRawFrameData () throws InvalidParameterLengthException;
}
