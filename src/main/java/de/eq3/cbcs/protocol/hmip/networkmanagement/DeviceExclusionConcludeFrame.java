/*
 * Models the device-exclusion conclude frame as a MAC frame whose bytes are its network-management
 * header alone, with no payload. One constructor wraps a header from the caller and keeps its
 * fields as given. The other builds a new header from source and destination addresses through a
 * static helper that sets every other field to a fixed value.
 */
package de.eq3.cbcs.protocol.hmip.networkmanagement;

import de.eq3.cbcs.protocol.hmip.HomeMaticIPFrameType;
import de.eq3.cbcs.protocol.hmip.mac.IPAddressExtensionControl;
import de.eq3.cbcs.protocol.hmip.mac.MacFrame;
import de.eq3.cbcs.protocol.hmip.mac.MacSecurityControl;
import de.eq3.cbcs.util.core.InvalidParameterLengthException;

import java.nio.ByteBuffer;

public class DeviceExclusionConcludeFrame extends MacFrame {

    public DeviceExclusionConcludeFrame (final NetworkManagementHeader header) {
        super(header);
    }

    public DeviceExclusionConcludeFrame (
        final byte[] source,
        final byte[] destination) {
        // The helper is static because Java runs no statements before the superclass constructor
        // call, so no instance exists yet to call a method on.
        super(
            DeviceExclusionConcludeFrame.createDeviceExclusionConcludeHeader(
                source, destination));
    }

    @Override
    public ByteBuffer getRawFrameData () throws InvalidParameterLengthException {
        // Serializing the header yields the whole frame; an InvalidParameterLengthException raised
        // there reaches the caller unchanged.
        return this.getHeader().getRawHeaderData();
    }

    @Override
    public String toString () {
        return String.format("DeviceExclusionConcludeFrame : %s",
                this.getHeader());
    }

    @Override
    public HomeMaticIPFrameType getFrameType () {
        return HomeMaticIPFrameType.HMIP_NM_DEVICE_EXCLUDE_CONCLUDE;
    }

    private static NetworkManagementHeader createDeviceExclusionConcludeHeader (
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
                .setFrameType(NetworkManagementFrameType.DEVICE_EXCLUDE_CONCLUDE);
        return header;
    }
}
