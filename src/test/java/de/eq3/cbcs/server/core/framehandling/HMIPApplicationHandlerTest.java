/*
 * Feeds application frames for one device of an access point to
 * HMIPApplicationHandler.handleApplicationFrame. It checks the device state afterwards, the tasks
 * queued in the access point's TransactionManager, and the messages TestBus records. handle turns
 * each recorded message into its address or, for backend notifications, the notification type,
 * with ":channel" added for channel notifications, so each assertion lists the output in the order
 * it was sent. Every frame comes from the device's address and goes either to the access point or
 * to another address. waitFor queues pending transactions that incoming answers can complete.
 */
package de.eq3.cbcs.server.core.framehandling;

import static de.eq3.cbcs.protocol.hmip.HomeMaticIPFrameType.*;
import static de.eq3.cbcs.protocol.hmip.application.AnswerType.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import de.eq3.cbcs.devicemanagement.*;
import de.eq3.cbcs.hmipcommand.SendFrameCommand;
import de.eq3.cbcs.protocol.hmip.HomeMaticIPFrameType;
import de.eq3.cbcs.protocol.hmip.IHomeMaticIPFrame;
import de.eq3.cbcs.protocol.hmip.application.*;
import de.eq3.cbcs.protocol.hmip.mac.MacSecurityControl;
import de.eq3.cbcs.server.core.devicemanagement.*;
import de.eq3.cbcs.util.core.ByteArrayUtils;
import de.eq3.cbcs.vertx.eventbus.dto.notification.*;
import io.vertx.core.json.JsonObject;

import java.util.*;

import org.junit.*;

public class HMIPApplicationHandlerTest {
    /**
     * AP is the access point address that frames are sent to, and STATUS is the notification type
     * of status data.
     */
    private static final String AP = "ABCD01", STATUS = "RECEIVED_STATUS_DATA";
    private final ShareableHMIPAccessPoint ap = new ShareableHMIPAccessPoint("3014F711A0000000000000AA", AP);
    private final TransactionManager transactions = ap.getTransactionManager();
    private TestBus bus;
    private HMIPDevice device;
    private List<JsonObject> sent;

    @Before
    public void setUp() throws Exception {
        bus = new TestBus("backend.notification.hmip", "rf.out.hmip", "persistence.hmip", "central.device.command.subsystems",
                "transaction.subsystem");
        device = TestBus.newDevice("3014F711A000000000000001", "123456", InclusionState.INCLUDED);
        ap.addDevice(device);
    }

    @After
    public void tearDown() {
        bus.vertx.close();
    }

    private static ApplicationHeader header(String to, int seq, HomeMaticIPFrameType type, boolean response) {
        // The source is always 123456, the test device's address, so the handler finds that device
        // unless the map has been cleared.
        ApplicationHeader header = new ApplicationHeader(ByteArrayUtils.getBytes("123456"), ByteArrayUtils.getBytes(to), type, (byte) seq);
        header.setApplicationResponseRequested(response);
        return header;
    }

    /** A status frame with LEVEL entries given as channel, value, channel, value... */
    private static StatusFrame status(int seq, boolean response, int... levels) {
        List<StatusData> data = new ArrayList<>();
        // Levels are read as channel and value pairs, so an odd count would index past the end.
        for (int i = 0; i < levels.length; i += 2) {
            data.add(new StatusData((byte) levels[i], StatusDataType.LEVEL, new byte[] { (byte) levels[i + 1] }));
        }
        return new StatusFrame(header(AP, seq, HMIP_APP_STATUS, response), false, false, (byte) 60, data);
    }

    private static AnswerFrame answer(int seq, AnswerType type, boolean secured) {
        AnswerFrame frame = new AnswerFrame(header(AP, seq, HMIP_APP_ANSWER, false), type);
        frame.getHeader().setMacSecurityControl(secured ? MacSecurityControl.MAC_SECURITY_ENABLED : MacSecurityControl.MAC_SECURITY_DISABLED);
        return frame;
    }

    /** @return what the frame sent: the address, or the notification type (and channel) */
    private List<String> handle(IHomeMaticIPFrame frame, long timestamp, boolean notifyUnchanged) throws Exception {
        HMIPApplicationHandler.handleApplicationFrame(ap, frame, new byte[0], timestamp, bus.vertx, notifyUnchanged, -70);
        List<String> result = new ArrayList<>();
        // The flushed messages are kept in sent, so tests can decode the notification bodies
        // afterwards.
        for (JsonObject m : sent = bus.flush()) {
            INotificationDTO dto = m.getString("@").startsWith("backend") ? TestBus.notification(m) : null;
            result.add(dto == null ? m.getString("@") : dto.getNotificationType() + (dto instanceof DeviceChannelNotificationDTO
                    ? ":" + ((DeviceChannelNotificationDTO) dto).getChannelIndex() : ""));
        }
        return result;
    }

    private Object level() {
        return device.getChannel(1).getParameterValue("LEVEL").getValue();
    }

    @Test
    public void statusFrameIsStoredPublishedAndAcknowledgedOnce() throws Exception {
        // A first status that asks for a response queues an answer (rf.out.hmip) and publishes
        // status for channels 0 and 1. The raw value 200 is stored as 1.0.
        assertEquals(asList("rf.out.hmip", STATUS + ":0", STATUS + ":1"), handle(status(5, true, 1, 200), 1000, false));
        assertEquals(1.0, level());
        // The queued answer is the manager's current task. It is an ACK that echoes sequence 5.
        AnswerFrame ack = (AnswerFrame) ((SendFrameCommand) transactions.getCurrentTask()).getFrame();
        assertEquals(ACK, ack.getAnswerType());
        assertEquals(5, ((ApplicationHeader) ack.getHeader()).getApplicationSequencenumber());
        // a repetition is acknowledged but not applied; unchanged values are published only when asked
        assertEquals(asList("rf.out.hmip"), handle(status(5, true, 1, 100), 2000, false));
        assertEquals(1.0, level());
        // Sequence 6 asks for no response and repeats the value 200, so nothing is sent.
        assertEquals(asList(), handle(status(6, false, 1, 200), 3000, false));
        // With notifyUnchanged set, the same unchanged value is published for both channels.
        assertEquals(asList(STATUS + ":0", STATUS + ":1"), handle(status(7, false, 1, 200), 4000, true));
        // entries for a missing channel are skipped; the invalid marker 0xFF stores and publishes null
        assertEquals(asList(STATUS + ":1"), handle(status(8, false, 5, 16, 5, 16, 1, 0xFF), 5000, false));
        assertNull(level());
        // a frame from an unknown address changes nothing
        ap.getDeviceMap().clear();
        assertEquals(asList(), handle(status(9, true, 1, 200), 6000, false));
        assertNull(level());
    }

    private void waitFor(int seq, int requestID) {
        // Queues a transaction whose command is an ACK frame with the given sequence, marked as
        // already sent, so an answer with that sequence completes it under requestID.
        SendFrameCommand command = new SendFrameCommand(answer(seq, ACK, false), device.getListenerMode(), true);
        command.setCoproSendSucessfull(true);
        Transaction transaction = new Transaction(asList(command), TransactionPriority.AS_SOON_AS_POSSIBLE, "client");
        transaction.setRequestID(requestID);
        transactions.addTransaction(transaction);
    }

    @Test
    public void answersCommandsAndTimeRequests() throws Exception {
        waitFor(9, 42);
        waitFor(10, 43);
        // The answer to sequence 9 reports RESPONSE_ACK with request id 42, followed by a message
        // to rf.out.hmip and a status for channel 0.
        assertEquals(asList("RESPONSE_ACK", "rf.out.hmip", STATUS + ":0"), handle(answer(9, ACK, false), 1000, false));
        assertEquals(42, TestBus.notification(sent.get(0)).getRequestId());
        // Sequence 77 matches no pending transaction and is ignored.
        assertEquals(asList(), handle(answer(77, NAK, false), 2000, false));
        // NAK_BUSY is reported as RESPONSE_NAK and completes the second transaction, which leaves
        // the manager idle.
        assertEquals(asList("RESPONSE_NAK"), handle(answer(10, NAK_BUSY, false), 3000, false));
        assertTrue(transactions.isIdle());

        ApplicationHeader toAP = header(AP, 3, HMIP_APP_UNCONDITIONAL_SWITCH_COMMAND, false);
        // A switch command addressed to the access point goes to the central device command
        // subsystems, carrying its event counter of 17.
        assertEquals(asList("central.device.command.subsystems"), handle(new UnconditionalSwitchCommandFrame(toAP, (byte) 2, true, (byte) 17), 4000, false));
        CentralDeviceCommandNotificationDTO command = (CentralDeviceCommandNotificationDTO) TestBus.notification(sent.get(0));
        assertEquals(CentralDeviceCommandType.UNCONDITIONAL_SWITCH_COMMAND_LONG_PRESS, command.getCentralDeviceCommandType());
        assertEquals(17, command.getDeviceParameter("EVENT_COUNTER"));
        ApplicationHeader toOther = header("654321", 4, HMIP_APP_UNCONDITIONAL_SWITCH_COMMAND, false);
        // The same command sent to another address is ignored.
        assertEquals(asList(), handle(new UnconditionalSwitchCommandFrame(toOther, (byte) 2, true, (byte) 18), 5000, false));

        // a time request gets a time frame in the device's listener mode, and no ACK
        handle(new TimeInfoFrame(header(AP, 11, HMIP_APP_TIME_INFO, true), new TimeMasterRequestData(true)), 6000, false);
        SendFrameCommand time = (SendFrameCommand) transactions.getCurrentTask();
        assertEquals(HMIP_APP_TIME_INFO, time.getFrame().getFrameType());
        assertEquals(device.getListenerMode(), time.getListenerMode());
        // Finishing the time transaction leaves the manager idle, so no ACK was queued behind it.
        transactions.finishTransaction();
        assertTrue(transactions.isIdle());
    }

    @Test
    public void firstSecuredFrameCompletesInclusionAndReinclusion() throws Exception {
        device.setInclusionState(InclusionState.INCLUSION_ACCEPTED);
        // An unsecured frame leaves an accepted inclusion unfinished.
        handle(answer(1, ACK, false), 1000, false);
        assertEquals(InclusionState.INCLUSION_ACCEPTED, device.getInclusionState());
        // A secured frame completes the inclusion, publishes DEVICE_INCLUDED and persists the
        // device.
        assertEquals(asList("DEVICE_INCLUDED", "persistence.hmip"), handle(answer(2, ACK, true), 2000, false));
        assertEquals(InclusionState.INCLUDED, device.getInclusionState());

        device.setInclusionState(InclusionState.REINCLUDE_ACCEPTED);
        // Completing a reinclusion also sends to transaction.subsystem and leaves a transmission
        // pending for the device.
        assertEquals(asList("transaction.subsystem", "DEVICE_REINCLUDED", "persistence.hmip"), handle(answer(3, ACK, true), 3000, false));
        assertTrue(device.isAnyTransmissionPending());
    }
}
