package de.eq3.cbcs.protocol.hmip.application;

import de.eq3.cbcs.protocol.hmip.HomeMaticIPFrameType;
import de.eq3.cbcs.protocol.hmip.mac.MacFrame;
import de.eq3.cbcs.util.core.ByteArrayUtils;
import de.eq3.cbcs.util.core.InvalidParameterLengthException;

import java.nio.ByteBuffer;
import java.time.ZonedDateTime;

/**
 * Time information (type 0) or a device's request for it (type 1). Payload of a time information:
 * [0][seconds since 1970-01-01 UTC, 4 bytes][offset to UTC in quarter hours, signed]; of a
 * request: [1] followed by [1 = local time, 0 = UTC] if it carries request data.
 */
public class TimeInfoFrame extends MacFrame {

    private static final byte TIME_INFO = 0;

    private static final byte TIME_REQUEST = 1;

    private final byte timeInfoType;

    /**
     * Only set for a request. It may be null there too.
     */
    private final TimeMasterRequestData requestData;

    /**
     * Only set for a time information. It must not be null there, or encoding throws a
     * NullPointerException.
     */
    private final ZonedDateTime time;

    /**
     * A time request; requestData is <code>null</code> if the device gave no time zone
     * information.
     */
    public TimeInfoFrame (
        final ApplicationHeader header,
        final TimeMasterRequestData requestData) {
        super(header);
        this.timeInfoType = TimeInfoFrame.TIME_REQUEST;
        this.requestData = requestData;
        this.time = null;
    }

    /**
     * A time information carrying the given time and its offset to UTC.
     */
    public TimeInfoFrame (final ApplicationHeader header, final ZonedDateTime time) {
        super(header);
        this.timeInfoType = TimeInfoFrame.TIME_INFO;
        this.requestData = null;
        this.time = time;
    }

    public byte getTimeInfoType () {
        return this.timeInfoType;
    }

    public TimeMasterRequestData getRequestData () {
        return this.requestData;
    }

    @Override
    public ByteBuffer getRawFrameData () throws InvalidParameterLengthException {
        // Checked first because a request has no time to encode.
        if (this.timeInfoType == TimeInfoFrame.TIME_REQUEST) {
            if (this.requestData == null) {
                // Without request data the payload is the type byte alone.
                return this.getRawFrameData(new byte[] { this.timeInfoType });
            }
            return this.getRawFrameData(new byte[] { this.timeInfoType,
                    (byte) (this.requestData.getCurrentLocalTime() ? 1 : 0) });
        }
        final byte[] seconds = ByteArrayUtils
                .getBytes((int) this.time.toEpochSecond(), 4);
        return this.getRawFrameData(new byte[] { this.timeInfoType, seconds[0],
                seconds[1], seconds[2], seconds[3],
                (byte) (this.time.getOffset().getTotalSeconds() / 900) });
    }

    @Override
    public HomeMaticIPFrameType getFrameType () {
        return HomeMaticIPFrameType.HMIP_APP_TIME_INFO;
    }

    @Override
    public String toString () {
        return String.format("TimeInfoFrame type %d %s : %s", this.timeInfoType,
                this.time, this.getHeader());
    }
}
