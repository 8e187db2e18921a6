package de.eq3.cbcs.protocol.hmip.application;

import de.eq3.cbcs.protocol.hmip.HomeMaticIPFrameType;
import de.eq3.cbcs.protocol.hmip.mac.MacFrame;
import de.eq3.cbcs.util.core.InvalidParameterLengthException;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Status of a device: the device flags of channel 0 and the status entries of its channels,
 * grouped by channel. Payload: [flags: bit 0 low battery, bit 1 duty cycle][RSSI] followed by
 * each entry as described at {@link StatusData}.
 */
public class StatusFrame extends MacFrame {

    private final boolean lowBat;

    private final boolean dutyCycle;

    private final byte rssiValue;

    private final List<StatusData> statusData;

    /**
     * @param rssiValue
     *            the received signal strength as the device measured it, without sign (60 stands
     *            for -60 dBm); 0x80 for none
     */
    public StatusFrame (
        final ApplicationHeader header,
        final boolean lowBat,
        final boolean dutyCycle,
        final byte rssiValue,
        final List<StatusData> statusData) {
        super(header);
        this.lowBat = lowBat;
        this.dutyCycle = dutyCycle;
        this.rssiValue = rssiValue;
        this.statusData = statusData;
    }

    public boolean isLowBat () {
        return this.lowBat;
    }

    public boolean isDutyCycle () {
        return this.dutyCycle;
    }

    public byte getRssiValue () {
        return this.rssiValue;
    }

    public List<StatusData> getStatusData () {
        return this.statusData;
    }

    /**
     * @return <code>true</code> if the status also acknowledges the application frame with the
     *         same sequence number (the piggyback ACK flag of the header)
     */
    public boolean isPiggybackAppACK () {
        // Throws a ClassCastException if the frame was built with a header that is not an
        // ApplicationHeader.
        return ((ApplicationHeader) this.getHeader()).isPiggybackACK();
    }

    @Override
    public ByteBuffer getRawFrameData () throws InvalidParameterLengthException {
        final ByteArrayOutputStream payload = new ByteArrayOutputStream();
        // Example: low battery and duty cycle both set gives 0x03; neither gives 0x00.
        payload.write((this.lowBat ? 0x01 : 0) | (this.dutyCycle ? 0x02 : 0));
        // write(int) keeps the low 8 bits, so a negative byte such as 0x80 (-128) is written as
        // 0x80.
        payload.write(this.rssiValue);
        for (final StatusData data : this.statusData) {
            // A null value becomes an entry with length 0.
            final byte[] value = data.getValueData() == null ? new byte[0]
                    : data.getValueData();
            // write(value.length) keeps only the low 8 bits, so 256 bytes would be sent as length
            // 0 and the following entries read from the wrong place.
            if (value.length > 0xFF) {
                throw new InvalidParameterLengthException(String.format(
                        "%s status of %d bytes does not fit its length byte",
                        data.getType(), value.length));
            }
            // Example: channel 1, LEVEL, one value byte 0xC8 is encoded as 01 06 01 C8. With no
            // entries the payload is just the two leading bytes.
            payload.write(data.getChannelIndex());
            payload.write(data.getType().getValue());
            payload.write(value.length);
            payload.write(value, 0, value.length);
        }
        return this.getRawFrameData(payload.toByteArray());
    }

    @Override
    public HomeMaticIPFrameType getFrameType () {
        return HomeMaticIPFrameType.HMIP_APP_STATUS;
    }

    @Override
    public String toString () {
        return String.format("StatusFrame %d entries : %s", this.statusData.size(),
                this.getHeader());
    }
}
