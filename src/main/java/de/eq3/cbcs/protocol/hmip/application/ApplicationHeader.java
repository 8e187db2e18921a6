package de.eq3.cbcs.protocol.hmip.application;

import de.eq3.cbcs.protocol.hmip.HomeMaticIPFrameType;
import de.eq3.cbcs.protocol.hmip.mac.FrameContentType;
import de.eq3.cbcs.protocol.hmip.mac.MacHeader;

/**
 * Header of an application frame: the MAC header followed by frame type, flags and application
 * sequence number (layout at {@link MacHeader}). An answer to a frame carries the sequence number
 * of that frame.
 */
public class ApplicationHeader extends MacHeader {

    private final HomeMaticIPFrameType frameType;

    private final byte applicationSequencenumber;

    private boolean applicationResponseRequested;

    /**
     * There is no setter, so piggybackACK is always false in headers built by this class.
     */
    private boolean piggybackACK;

    private boolean dataPending;

    public ApplicationHeader (
        final byte[] source,
        final byte[] destination,
        final HomeMaticIPFrameType frameType,
        final byte applicationSequencenumber) {
        // The content type marks the frame as an application frame in the MAC header.
        super(FrameContentType.HM_IP_APPLICATION, source, destination);
        this.frameType = frameType;
        this.applicationSequencenumber = applicationSequencenumber;
    }

    @Override
    protected byte[] getContentHeaderData () {
        // Flag bits: bit 0 response requested, bit 1 piggyback ACK, bit 2 data pending. Response
        // requested together with data pending gives 0x05.
        final int flags = (this.applicationResponseRequested ? 0x01 : 0)
                | (this.piggybackACK ? 0x02 : 0) | (this.dataPending ? 0x04 : 0);
        // The order after the MAC header is frame type, flags, sequence number.
        return new byte[] { this.frameType.getValue(), (byte) flags,
                this.applicationSequencenumber };
    }

    public HomeMaticIPFrameType getFrameType () {
        return this.frameType;
    }

    public byte getApplicationSequencenumber () {
        return this.applicationSequencenumber;
    }

    public boolean isApplicationResponseRequested () {
        return this.applicationResponseRequested;
    }

    public void setApplicationResponseRequested (
        final boolean applicationResponseRequested) {
        this.applicationResponseRequested = applicationResponseRequested;
    }

    /**
     * @return <code>true</code> if the frame also acknowledges the frame of the other side that
     *         has the same sequence number
     */
    public boolean isPiggybackACK () {
        return this.piggybackACK;
    }

    /**
     * Tells the receiver that the sender has more data for it.
     */
    public void setDataPending (final boolean dataPending) {
        this.dataPending = dataPending;
    }

    @Override
    public String toString () {
        // & 0xFF prints the sequence number unsigned (0..255) instead of negative for 128 and up.
        return String.format("%s #%d, %s", this.frameType,
                this.applicationSequencenumber & 0xFF, super.toString());
    }
}
