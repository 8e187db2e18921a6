/*
 * Models the device-exclusion ready frame as a MAC frame that consists of its network-management
 * header only. It is created either around a caller's header, kept as given, or from source and
 * destination addresses, with a static helper filling in a new header.
 */
package de.eq3.cbcs.protocol.hmip.networkmanagement;

import de.eq3.cbcs.protocol.hmip.HomeMaticIPFrameType;
import de.eq3.cbcs.protocol.hmip.mac.IPAddressExtensionControl;
import de.eq3.cbcs.protocol.hmip.mac.MacFrame;
import de.eq3.cbcs.protocol.hmip.mac.MacSecurityControl;
import de.eq3.cbcs.util.core.InvalidParameterLengthException;

import java.nio.ByteBuffer;

public class DeviceExclusionReadyFrame extends MacFrame {

    public DeviceExclusionReadyFrame (final NetworkManagementHeader header) {
        super(header);
    }

    public DeviceExclusionReadyFrame (
        final byte[] source,
        final byte[] destination) {
        // Built in a static method because the header must exist before the superclass constructor
        // runs, and Java allows no instance code before that call.
        super(
            DeviceExclusionReadyFrame.createDeviceExclusionReadyHeader(source,
                destination));
    }

    @Override
    public ByteBuffer getRawFrameData () throws InvalidParameterLengthException {
        return this.getHeader().getRawHeaderData();
    }

    @Override
    public String toString () {
        return String.format("DeviceExclusionReadyFrame : %s", this.getHeader());
    }

    @Override
    public HomeMaticIPFrameType getFrameType () {
        return HomeMaticIPFrameType.HMIP_NM_DEVICE_EXCLUDE_READY;
    }

    /**
     * Sets the same fixed field values as the other exclusion frames' helpers; only the
     * network-management frame type differs.
     */
    private static NetworkManagementHeader createDeviceExclusionReadyHeader (
        final byte[] source, final byte[] destination) {
        final NetworkManagementHeader header = new NetworkManagementHeader(
                source, destination);
        header
                .setMacSecurityControl(MacSecurityControl.MAC_SECURITY_ENABLED);
        header
                .setIpAddressExtensionControl(IPAddressExtensionControl.SINGLE_HOP);
        header.setLocalHopLimit((byte) 7);
        header.setMacFragmentationControl(false);
        header.setHomeMaticIPVersion((byte) 8);
        header.setMacQoSLow(false);
        header.setFrameType(NetworkManagementFrameType.DEVICE_EXCLUDE_READY);
        return header;
    }
}
