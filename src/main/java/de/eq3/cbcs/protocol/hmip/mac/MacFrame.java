package de.eq3.cbcs.protocol.hmip.mac;

import de.eq3.cbcs.protocol.hmip.HomeMaticIPFrameType;
import de.eq3.cbcs.protocol.hmip.IHomeMaticIPFrame;
import de.eq3.cbcs.util.core.InvalidParameterLengthException;

import java.nio.ByteBuffer;

/**
 * Base of every frame: the header it was built with and the frame's encoded form.
 */
public abstract class MacFrame implements IHomeMaticIPFrame {

    private final MacHeader header;

    public MacFrame (final MacHeader header) {
        this.header = header;
    }

    @Override
    public MacHeader getHeader () {
        return this.header;
    }

    @Override
    public abstract ByteBuffer getRawFrameData () throws InvalidParameterLengthException;

    @Override
    public abstract HomeMaticIPFrameType getFrameType ();

    /**
     * @return the header bytes followed by the payload, ready to be read from position 0
     */
    protected ByteBuffer getRawFrameData (final byte[] payload)
        throws InvalidParameterLengthException {
        // The header is encoded on every call, so changes made to it after construction show up in
        // later encodings.
        final ByteBuffer headerData = this.header.getRawHeaderData();
        final ByteBuffer data = ByteBuffer
                .allocate(headerData.remaining() + payload.length);
        data.put(headerData).put(payload);
        // Flipped so the caller reads the whole frame from position 0.
        data.flip();
        return data;
    }
}
