package de.eq3.cbcs.protocol.hmip.networkmanagement;

import de.eq3.cbcs.protocol.hmip.mac.FrameContentType;
import de.eq3.cbcs.protocol.hmip.mac.MacHeader;

/**
 * Header of a network management frame: the MAC header followed by the frame type byte (layout at
 * {@link MacHeader}). The frame type must be set before the header is encoded.
 */
public class NetworkManagementHeader extends MacHeader {

    /**
     * Not set by the constructor. It must be set before getRawHeaderData is called.
     */
    private NetworkManagementFrameType frameType;

    public NetworkManagementHeader (
        final byte[] source,
        final byte[] destination) {
        super(FrameContentType.HM_IP_NETWORK_MANAGEMENT, source, destination);
    }

    @Override
    protected byte[] getContentHeaderData () {
        // Throws a NullPointerException if setFrameType was never called.
        return new byte[] { this.frameType.getValue() };
    }

    public void setFrameType (final NetworkManagementFrameType frameType) {
        this.frameType = frameType;
    }

    @Override
    public String toString () {
        return String.format("%s, %s", this.frameType, super.toString());
    }
}
