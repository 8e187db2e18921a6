package de.eq3.cbcs.server.core.framehandling;

import de.eq3.cbcs.devicemanagement.IDevice;
import de.eq3.cbcs.protocol.hmip.HomeMaticIPFrameType;
import de.eq3.cbcs.protocol.hmip.IHomeMaticIPFrame;
import de.eq3.cbcs.protocol.hmip.application.ApplicationHeader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Recognizes retransmitted application frames. A device repeats a frame with the same
 * application sequence number when our ACK did not reach it. A frame counts as duplicate if it
 * has the sequence number and frame type of the last accepted frame of the same device and
 * arrives within DUPLICATE_WINDOW ms of it. The window keeps a device that wrapped its one-byte
 * sequence counter, or started it over, from being ignored.
 */
public class HMIPApplicationFrameDuplicationChecker {

    /**
     * Measured in milliseconds, so 30 seconds.
     */
    static final long DUPLICATE_WINDOW = 30000;

    /**
     * Holds one entry per device ID. Any frame that is not a duplicate replaces the device's
     * entry.
     */
    private final Map<String, AcceptedFrame> lastAcceptedFrames = new ConcurrentHashMap<>();

    /**
     * @return true if the frame repeats the last accepted one; otherwise it becomes the last
     *         accepted frame of the device
     */
    public boolean isFrameDuplicated(IDevice device, ApplicationHeader header, IHomeMaticIPFrame frame, long timestamp) {
        AcceptedFrame last = lastAcceptedFrames.get(device.getID());
        // Example: a frame is accepted at 1000. The same sequence number and type at 20000 is a
        // duplicate; at 31000 it is accepted again. A timestamp earlier than the stored one never
        // counts as a duplicate.
        if (last != null && last.sequenceNumber == header.getApplicationSequencenumber() && last.frameType == frame.getFrameType()
                && timestamp >= last.timestamp && timestamp - last.timestamp < DUPLICATE_WINDOW) {
            // A duplicate does not refresh the stored timestamp, so the window always counts from
            // the accepted frame.
            return true;
        }
        lastAcceptedFrames.put(device.getID(), new AcceptedFrame(header.getApplicationSequencenumber(), frame.getFrameType(), timestamp));
        return false;
    }

    private static class AcceptedFrame {
        private final byte sequenceNumber;
        private final HomeMaticIPFrameType frameType;
        private final long timestamp;

        private AcceptedFrame(byte sequenceNumber, HomeMaticIPFrameType frameType, long timestamp) {
            this.sequenceNumber = sequenceNumber;
            this.frameType = frameType;
            this.timestamp = timestamp;
        }
    }
}
