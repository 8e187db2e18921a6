package de.eq3.cbcs.protocol.hmip;

import de.eq3.cbcs.protocol.hmip.application.AnswerFrame;
import de.eq3.cbcs.protocol.hmip.application.AnswerType;
import de.eq3.cbcs.protocol.hmip.application.ApplicationHeader;
import de.eq3.cbcs.protocol.hmip.application.TimeInfoFrame;
import de.eq3.cbcs.protocol.hmip.mac.IPAddressExtensionControl;
import de.eq3.cbcs.protocol.hmip.mac.MacSecurityControl;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;

/**
 * Builds the application frames the server sends on its own behalf. Their headers get the same
 * fixed settings as the device-exclusion frames: MAC security on, single hop, local hop limit 7,
 * no fragmentation, version 8, QoS low off.
 */
public final class HomeMaticIPFrameFactory {

    /**
     * No instances; only the static factory methods are used.
     */
    private HomeMaticIPFrameFactory () {
    }

    /**
     * @param sequenceNumber
     *            the application sequence number of the frame that is answered
     * @param dataPending
     *            tells the device that more data for it will follow
     */
    public static AnswerFrame createAnswer (
        final byte[] source,
        final byte[] destination,
        final boolean dataPending,
        final byte sequenceNumber,
        final boolean applicationResponseRequested,
        final AnswerType answerType) {
        // The answer reuses the sequence number of the answered frame, so the device can match the
        // answer to its frame.
        final ApplicationHeader header = HomeMaticIPFrameFactory
                .createApplicationHeader(source, destination,
                        HomeMaticIPFrameType.HMIP_APP_ANSWER, sequenceNumber,
                        dataPending);
        // Only answers let the caller request an application response. Time frames keep the header
        // default of false.
        header.setApplicationResponseRequested(applicationResponseRequested);
        return new AnswerFrame(header, answerType);
    }

    /**
     * @param currentLocalTime
     *            <code>true</code> for the local time of this machine with its offset to UTC,
     *            <code>false</code> for UTC
     */
    public static TimeInfoFrame createCurrentTimeFrame (
        final byte[] source,
        final byte[] destination,
        final boolean dataPending,
        final byte sequenceNumber,
        final boolean currentLocalTime) {
        final ApplicationHeader header = HomeMaticIPFrameFactory
                .createApplicationHeader(source, destination,
                        HomeMaticIPFrameType.HMIP_APP_TIME_INFO, sequenceNumber,
                        dataPending);
        // ZonedDateTime.now() uses the system default zone. The time is taken when the frame is
        // built.
        return new TimeInfoFrame(header, currentLocalTime ? ZonedDateTime.now()
                : ZonedDateTime.now(ZoneOffset.UTC));
    }

    private static ApplicationHeader createApplicationHeader (
        final byte[] source,
        final byte[] destination,
        final HomeMaticIPFrameType frameType,
        final byte sequenceNumber,
        final boolean dataPending) {
        final ApplicationHeader header = new ApplicationHeader(source,
                destination, frameType, sequenceNumber);
        // These settings are fixed for every frame built here, so changing one changes answers and
        // time frames alike.
        header.setMacSecurityControl(MacSecurityControl.MAC_SECURITY_ENABLED);
        header.setIpAddressExtensionControl(IPAddressExtensionControl.SINGLE_HOP);
        header.setLocalHopLimit((byte) 7);
        header.setMacFragmentationControl(false);
        header.setHomeMaticIPVersion((byte) 8);
        header.setMacQoSLow(false);
        header.setDataPending(dataPending);
        return header;
    }
}
