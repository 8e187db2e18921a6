package de.eq3.cbcs.protocol.hmip.mac;

import de.eq3.cbcs.util.core.ByteArrayUtils;
import de.eq3.cbcs.util.core.InvalidParameterLengthException;

import java.nio.ByteBuffer;

/**
 * The MAC header every frame starts with. Encoded layout of a frame (all numbers big-endian):
 *
 * <pre>
 * byte 0      bit 7 MAC security control, bits 6-5 IP address extension control,
 *             bit 4 MAC fragmentation, bit 3 MAC QoS low, bits 2-0 local hop limit (0..7)
 * byte 1      bits 7-4 version (0..15), bits 3-0 frame content type
 * bytes 2-4   IP source address
 * bytes 5-7   IP destination address
 * bytes 8-11  MAC security number (the sender's security counter)
 * then        the content header of the subclass:
 *             network management: [frame type]
 *             application: [frame type][flags: bit 0 response requested, bit 1 piggyback ACK,
 *             bit 2 data pending][application sequence number]
 * then        the payload of the frame, if it has one
 * </pre>
 */
public abstract class MacHeader {

    private static final int ADDRESS_LENGTH = 3;

    private static final int SECURITY_NUMBER_LENGTH = 4;

    private final FrameContentType frameContentType;

    private final byte[] ipSource;

    private final byte[] ipDestination;

    /**
     * The defaults are security disabled, single hop, hop limit 0, version 0, and no fragmentation
     * or low QoS.
     */
    private MacSecurityControl macSecurityControl = MacSecurityControl.MAC_SECURITY_DISABLED;

    private IPAddressExtensionControl ipAddressExtensionControl = IPAddressExtensionControl.SINGLE_HOP;

    private byte localHopLimit;

    private boolean macFragmentationControl;

    private byte homeMaticIPVersion;

    private boolean macQoSLow;

    /**
     * The default already has the required length, so encoding passes the length check before a
     * number is set.
     */
    private byte[] macSecurityNumber = new byte[MacHeader.SECURITY_NUMBER_LENGTH];

    protected MacHeader (
        final FrameContentType frameContentType,
        final byte[] source,
        final byte[] destination) {
        this.frameContentType = frameContentType;
        this.ipSource = source;
        this.ipDestination = destination;
    }

    /**
     * @return the bytes following the MAC header part, see the layout above
     */
    protected abstract byte[] getContentHeaderData ();

    /**
     * @return the header in the layout above, ready to be read from position 0
     * @throws InvalidParameterLengthException
     *             if an address or the security number has the wrong length, or the hop limit or
     *             version do not fit their bits
     */
    public ByteBuffer getRawHeaderData () throws InvalidParameterLengthException {
        // All checks run before anything is built, so a bad header throws instead of producing a
        // short or mixed-up buffer.
        MacHeader.checkLength("IP source", this.ipSource,
                MacHeader.ADDRESS_LENGTH);
        MacHeader.checkLength("IP destination", this.ipDestination,
                MacHeader.ADDRESS_LENGTH);
        MacHeader.checkLength("MAC security number", this.macSecurityNumber,
                MacHeader.SECURITY_NUMBER_LENGTH);
        // Masks the bits outside each field. Hop limit 8 would spill into the QoS bit, and any
        // negative byte fails because its sign bits are set.
        if ((this.localHopLimit & ~0x07) != 0
                || (this.homeMaticIPVersion & ~0x0F) != 0) {
            throw new InvalidParameterLengthException(String.format(
                    "Hop limit %d or version %d too wide for its field",
                    this.localHopLimit, this.homeMaticIPVersion));
        }
        final byte[] contentHeader = this.getContentHeaderData();
        // 2 flag bytes plus 2 * 3 address bytes plus 4 security number bytes gives 12 bytes. A
        // 3-byte application header makes the total 15.
        final ByteBuffer data = ByteBuffer.allocate(2
                + 2 * MacHeader.ADDRESS_LENGTH
                + MacHeader.SECURITY_NUMBER_LENGTH + contentHeader.length);
        // Example: security enabled, multi hop and hop limit 3 gives 0x80 | 0x20 | 0x03 = 0xA3.
        data.put((byte) ((this.macSecurityControl.getValue() << 7)
                | (this.ipAddressExtensionControl.getValue() << 5)
                | (this.macFragmentationControl ? 0x10 : 0)
                | (this.macQoSLow ? 0x08 : 0) | this.localHopLimit));
        // Example: version 1 with application content gives 0x11.
        data.put((byte) ((this.homeMaticIPVersion << 4)
                | this.frameContentType.getValue()));
        data.put(this.ipSource).put(this.ipDestination)
                .put(this.macSecurityNumber).put(contentHeader);
        data.flip();
        return data;
    }

    private static void checkLength (
        final String name, final byte[] value, final int length)
        throws InvalidParameterLengthException {
        // A null value is reported with length 0.
        if (value == null || value.length != length) {
            throw new InvalidParameterLengthException(String.format(
                    "%s needs %d bytes, has %d", name, length,
                    value == null ? 0 : value.length));
        }
    }

    public FrameContentType getFrameContentType () {
        return this.frameContentType;
    }

    public byte[] getIpSource () {
        return this.ipSource;
    }

    public byte[] getIpDestination () {
        return this.ipDestination;
    }

    public MacSecurityControl getMacSecurityControl () {
        return this.macSecurityControl;
    }

    public void setMacSecurityControl (
        final MacSecurityControl macSecurityControl) {
        this.macSecurityControl = macSecurityControl;
    }

    public IPAddressExtensionControl getIpAddressExtensionControl () {
        return this.ipAddressExtensionControl;
    }

    public void setIpAddressExtensionControl (
        final IPAddressExtensionControl ipAddressExtensionControl) {
        this.ipAddressExtensionControl = ipAddressExtensionControl;
    }

    /**
     * The setters accept any value; out-of-range values only fail when getRawHeaderData checks
     * them.
     */
    public void setLocalHopLimit (final byte localHopLimit) {
        this.localHopLimit = localHopLimit;
    }

    public void setMacFragmentationControl (
        final boolean macFragmentationControl) {
        this.macFragmentationControl = macFragmentationControl;
    }

    public void setHomeMaticIPVersion (final byte homeMaticIPVersion) {
        this.homeMaticIPVersion = homeMaticIPVersion;
    }

    public void setMacQoSLow (final boolean macQoSLow) {
        this.macQoSLow = macQoSLow;
    }

    /**
     * Returns the stored array itself, so changing it changes the next encoding.
     */
    public byte[] getMacSecurityNumber () {
        return this.macSecurityNumber;
    }

    public void setMacSecurityNumber (final byte[] macSecurityNumber) {
        this.macSecurityNumber = macSecurityNumber;
    }

    @Override
    public String toString () {
        return String.format(
                "%s %s -> %s, %s, %s, hop limit %d, fragmented %b, version %d, QoS low %b, security number %s",
                this.frameContentType,
                ByteArrayUtils.getHexString(this.ipSource),
                ByteArrayUtils.getHexString(this.ipDestination),
                this.macSecurityControl, this.ipAddressExtensionControl,
                this.localHopLimit, this.macFragmentationControl,
                this.homeMaticIPVersion, this.macQoSLow,
                ByteArrayUtils.getHexString(this.macSecurityNumber));
    }
}
