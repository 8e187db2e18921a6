/*
 * Models the device-exclusion request frame: a MAC frame with a network-management header and no
 * payload, whose raw data is the serialized header. A caller may wrap an existing header, or pass
 * source and destination addresses so that a static helper builds a header with fixed fields.
 */
package de.eq3.cbcs.protocol.hmip.networkmanagement;

import de.eq3.cbcs.protocol.hmip.HomeMaticIPFrameType;
import de.eq3.cbcs.protocol.hmip.mac.IPAddressExtensionControl;
import de.eq3.cbcs.protocol.hmip.mac.MacFrame;
import de.eq3.cbcs.protocol.hmip.mac.MacSecurityControl;
import de.eq3.cbcs.util.core.InvalidParameterLengthException;

import java.nio.ByteBuffer;

public class DeviceExclusionRequestFrame extends MacFrame {

    public DeviceExclusionRequestFrame (final NetworkManagementHeader header) {
        super(header);
    }

    public DeviceExclusionRequestFrame (
        final byte[] source,
        final byte[] destination) {
        // The header comes from a static call because it has to be ready before super runs, when
        // no instance method can be used.
        super(
            DeviceExclusionRequestFrame.createDeviceExclusionRequestHeader(
                source, destination));
    }

    @Override
    public ByteBuffer getRawFrameData () throws InvalidParameterLengthException {
        return this.getHeader().getRawHeaderData();
    }

    @Override
    public String toString () {
        return String.format("DeviceExclusionRequestFrame : %s",
                this.getHeader());
    }

    @Override
    public HomeMaticIPFrameType getFrameType () {
        // The type is fixed and does not depend on the frame type stored in the header, so a
        // header passed to the other constructor is reported as this type whatever it holds.
        return HomeMaticIPFrameType.HMIP_NM_DEVICE_EXCLUDE_REQUEST;
    }

    private static NetworkManagementHeader createDeviceExclusionRequestHeader (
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
        header
                .setFrameType(NetworkManagementFrameType.DEVICE_EXCLUDE_REQUEST);
        return header;
    }
}
