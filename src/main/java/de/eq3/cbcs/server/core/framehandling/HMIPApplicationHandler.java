/*
 * Dispatches each decoded HomeMatic IP application frame received by one access point: it resolves
 * the sending device, completes pending inclusions, acknowledges the frame, drops duplicates and
 * then routes it by frame type. Answer, status, configuration, OTAU and service frames are matched
 * against the current task of the access point's TransactionManager by application sequence
 * number, which finishes transactions, cancels their Vert.x timers and restarts the worker. Status
 * data is decoded bit by bit into channel parameters through each parameter's type converter. All
 * results leave as JSON on the Vert.x event bus, and handleApplicationFrame is the only public
 * entry point.
 */
package de.eq3.cbcs.server.core.framehandling;

import de.eq3.cbcs.devicedescription.ChannelType;
import de.eq3.cbcs.devicedescription.ConfigurationDescription;
import de.eq3.cbcs.devicedescription.ConfigurationParameter;
import de.eq3.cbcs.devicedescription.HMIPDeviceDescription;
import de.eq3.cbcs.devicedescription.StateParameter;
import de.eq3.cbcs.devicedescription.typeconversion.ConversionException;
import de.eq3.cbcs.devicedescription.typeconversion.ITypeConverter;
import de.eq3.cbcs.devicemanagement.HMIPDevice;
import de.eq3.cbcs.devicemanagement.HMIPDeviceFirmwareUpdateState;
import de.eq3.cbcs.devicemanagement.IAccessPoint;
import de.eq3.cbcs.devicemanagement.IChannel;
import de.eq3.cbcs.devicemanagement.IDevice;
import de.eq3.cbcs.devicemanagement.IParameterValue;
import de.eq3.cbcs.devicemanagement.InclusionState;
import de.eq3.cbcs.devicemanagement.Transaction;
import de.eq3.cbcs.devicemanagement.TransactionManager;
import de.eq3.cbcs.devicemanagement.TransactionPriority;
import de.eq3.cbcs.hmipcommand.SendFrameCommand;
import de.eq3.cbcs.protocol.hmip.HomeMaticIPFrameFactory;
import de.eq3.cbcs.protocol.hmip.HomeMaticIPFrameType;
import de.eq3.cbcs.protocol.hmip.IHomeMaticIPFrame;
import de.eq3.cbcs.protocol.hmip.application.AnswerFrame;
import de.eq3.cbcs.protocol.hmip.application.AnswerType;
import de.eq3.cbcs.protocol.hmip.application.ApplicationHeader;
import de.eq3.cbcs.protocol.hmip.application.ConditionalSwitchCommandFrame;
import de.eq3.cbcs.protocol.hmip.application.DirectExecutionCommandFrame;
import de.eq3.cbcs.protocol.hmip.application.LevelCommandFrame;
import de.eq3.cbcs.protocol.hmip.application.ServiceFrame;
import de.eq3.cbcs.protocol.hmip.application.StatusData;
import de.eq3.cbcs.protocol.hmip.application.StatusDataType;
import de.eq3.cbcs.protocol.hmip.application.StatusFrame;
import de.eq3.cbcs.protocol.hmip.application.TimeInfoFrame;
import de.eq3.cbcs.protocol.hmip.application.TimeMasterRequestData;
import de.eq3.cbcs.protocol.hmip.application.UnconditionalSwitchCommandFrame;
import de.eq3.cbcs.protocol.hmip.application.configuration.ConfigurationFrame;
import de.eq3.cbcs.protocol.hmip.application.otau.OTAUFrame;
import de.eq3.cbcs.protocol.hmip.application.otau.OTAUFrameType;
import de.eq3.cbcs.protocol.hmip.mac.FrameContentType;
import de.eq3.cbcs.protocol.hmip.mac.IPAddressExtensionControl;
import de.eq3.cbcs.protocol.hmip.mac.MacSecurityControl;
import de.eq3.cbcs.protocol.hmip.networkmanagement.ListenerMode;
import de.eq3.cbcs.server.core.devicemanagement.ShareableHMIPAccessPoint;
import de.eq3.cbcs.server.core.vertx.dto.StartWorkerDTO;
import de.eq3.cbcs.server.core.vertx.dto.otau.command.OTAUCommandType;
import de.eq3.cbcs.server.core.vertx.dto.otau.command.OTAUGenericDeviceCommandDTO;
import de.eq3.cbcs.server.core.vertx.dto.otau.notification.OTAUOTAUFrameEventDTO;
import de.eq3.cbcs.server.core.vertx.dto.otau.notification.OTAUTransactionResponseMessageDTO;
import de.eq3.cbcs.server.core.vertx.dto.persistence.PersistenceCommandType;
import de.eq3.cbcs.server.core.vertx.dto.persistence.PersistenceDeviceCommandDTO;
import de.eq3.cbcs.server.core.vertx.dto.ts.ITransactionSubsystemCommandDTO;
import de.eq3.cbcs.server.core.vertx.dto.ts.TransactionSubsystemBaseCommandDTO;
import de.eq3.cbcs.server.core.vertx.dto.ts.TransactionSubsystemCommandType;
import de.eq3.cbcs.server.core.vertx.dto.ts.TransactionSubsystemDynamicResponseCommandDTO;
import de.eq3.cbcs.util.EQ3LoggerFactory;
import de.eq3.cbcs.util.IEQ3Logger;
import de.eq3.cbcs.util.core.ByteArrayUtils;
import de.eq3.cbcs.util.core.InvalidParameterLengthException;
import de.eq3.cbcs.vertx.eventbus.dto.command.BackendCommandType;
import de.eq3.cbcs.vertx.eventbus.dto.command.DeviceChannelCommandDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.AccessPointDevicesNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.AccessPointNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.BackendNotificationType;
import de.eq3.cbcs.vertx.eventbus.dto.notification.CentralDeviceCommandNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.CentralDeviceCommandType;
import de.eq3.cbcs.vertx.eventbus.dto.notification.DeviceChannelValuesNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.DeviceUpdateStateNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.DeviceValuesNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.objects.DeviceDTO;
import de.eq3.cbcs.vertx.eventbus.dto.objects.DeviceDescDTO;
import de.eq3.cbcs.vertx.eventbus.dto.objects.DeviceTypeDTO;

import io.vertx.core.Vertx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Every member is static, so the logger and the duplication checker below are the only state, and
 * calls for all access points share them.
 */
public class HMIPApplicationHandler {
    private static IEQ3Logger logger = EQ3LoggerFactory.getLogger(HMIPApplicationHandler.class);

    /**
     * One checker instance serves every device and access point; it is consulted only after the
     * application ACK has been queued, so a repeated frame is still acknowledged while its content
     * is dropped.
     */
    private static HMIPApplicationFrameDuplicationChecker duplicationChecker = new HMIPApplicationFrameDuplicationChecker();

    /**
     * Order matters here: device lookup, inclusion completion, security counter update, ACK,
     * duplicate check, dispatch by type, then the UNREACH/RSSI refresh and the pending-data start.
     * dataPending is sampled once before inclusion and transaction handling, so the ACK and the
     * time answer carry the pending state from when the frame arrived. rawFrameData is forwarded
     * unchanged to the transaction and firmware subsystems, timestamp stamps every stored
     * parameter value, and notifyUnchangedStatus makes values be reported even when they equal the
     * stored ones.
     */
    public static void handleApplicationFrame(ShareableHMIPAccessPoint accessPoint, IHomeMaticIPFrame frame, byte[] rawFrameData, long timestamp,
            Vertx vertx, boolean notifyUnchangedStatus, Integer rssiDevice) throws InvalidParameterLengthException {
        // The source IP bytes in hex form are both the key for the access point's device lookup
        // and the value compared with the access point's own address.
        String address = ByteArrayUtils.getHexString(frame.getHeader().getIpSource());
        IDevice device = accessPoint.getDevice(address);
        // Frames from unknown senders end here with no ACK, duplicate check or dispatch; a frame
        // whose source is the access point itself is only traced, any other unknown address is
        // logged as a warning.
        if (device == null) {
            if (accessPoint.getAddress().equals(address)) {
                logger.trace("AP {}: Frame {} received from AccessPoint", accessPoint.getID(), frame.getFrameType().name());
                return;
            }
            logger.warn("AP {}: Frame {} received from Device with unknown address {}", accessPoint.getID(), frame.getFrameType().name(),
                    address);
            return;
        }

        // The cast assumes the header is an ApplicationHeader; isAnswerToSend starts from the
        // header's response-request flag and may be cleared below for time requests.
        ApplicationHeader header = (ApplicationHeader) frame.getHeader();
        boolean isAnswerToSend = header.isApplicationResponseRequested();

        // The sequence number is masked with 0xff so a byte such as -3 is logged as 253.
        logger.trace("Handling frame with App sequence number: " + (header.getApplicationSequencenumber() & 0xff)
                + " and frame type: " + header.getFrameType() + " ...");
        logger.trace("(isPiggybackACK: " + header.isPiggybackACK() + ", isApplicationResponseRequested: "
                + header.isApplicationResponseRequested() + ")");
        boolean dataPending = device.isAnyTransmissionPending();
        // requestID stays -1 unless a configuration or OTAU response matches a running
        // transaction; -1 is what the notifications below carry when no request matched.
        int requestID = -1;

        // a secured frame from a device that is not yet included completes the (re)inclusion
        if (device.getInclusionState() != InclusionState.INCLUDED && device.getInclusionState() != InclusionState.TO_BE_EXCLUDED
                && header.getMacSecurityControl() == MacSecurityControl.MAC_SECURITY_ENABLED) {
            BackendNotificationType inclusionNotification = BackendNotificationType.DEVICE_INCLUDED;
            // Devices in REINCLUDE_ACCEPTED or REINCLUDE_REQUESTED go through handleReinclude
            // before their state is overwritten with INCLUDED, and the notification type switches
            // to DEVICE_REINCLUDED; devices in TO_BE_EXCLUDED never enter this block.
            if (device.getInclusionState() == InclusionState.REINCLUDE_ACCEPTED
                    || device.getInclusionState() == InclusionState.REINCLUDE_REQUESTED) {
                HMIPNetworkManagementHandler.handleReinclude(vertx, accessPoint, device);
                inclusionNotification = BackendNotificationType.DEVICE_REINCLUDED;
            }
            // The state is set before the DTO is built, so the inclusion-state field of the
            // notification already reads INCLUDED.
            device.setInclusionState(InclusionState.INCLUDED);
            if (logger.isDebugEnabled()) {
                logger.debug("AP {}: Inclusion {}: Step 5 ApplicationFrame", accessPoint.getID(), device.getID());
            }

            // The DTO is a snapshot of type, description, firmware versions and states; the
            // description cast below assumes an HMIPDeviceDescription.
            DeviceTypeDTO deviceTypeDTO = new DeviceTypeDTO(device.getDeviceType().getLabel(), device.getDeviceType().getId(),
                    device.getDeviceType().getManufacturerCode(), device.getDeviceType().isUpdatable(),
                    device.getDeviceDescription().getType());
            HMIPDeviceDescription description = (HMIPDeviceDescription) device.getDeviceDescription();
            DeviceDescDTO deviceDescDTO = new DeviceDescDTO(description.getId(), description.getType(), description.getDescription(),
                    description.getVersion());
            DeviceDTO deviceDTO = new DeviceDTO(device.getID(), deviceTypeDTO, deviceDescDTO, device.getFirmwareVersion(),
                    device.getAvailableFirmwareVersion(), device.getInclusionState().name(),
                    device.getUpdateState().name());
            // The notification uses caller "event" and request ID -1 and is published, so every
            // subscriber of backend.notification.hmip sees it; the device is then handed to
            // persistence so the new inclusion state is saved.
            AccessPointDevicesNotificationDTO notification = new AccessPointDevicesNotificationDTO(accessPoint.getID(), "event", -1,
                    inclusionNotification, deviceDTO);
            vertx.eventBus().publish("backend.notification.hmip", notification.toJson());
            startSaveDevice(device, vertx);
        }

        // Only single-hop frames update the device's security counter, read from the first 4 bytes
        // of the header's MAC security number; frames with any other address-extension control
        // leave it as it is.
        if (header.getIpAddressExtensionControl() == IPAddressExtensionControl.SINGLE_HOP) {
            device.setSecurityCounter(ByteArrayUtils.readInt(header.getMacSecurityNumber(), 0, 4));
        }

        // Type 1 with request data is the same condition the HMIP_APP_TIME_INFO case tests below,
        // so the ACK is suppressed exactly when a time answer will be queued; a type 1 frame
        // without request data is still acknowledged normally.
        if (frame.getFrameType().equals(HomeMaticIPFrameType.HMIP_APP_TIME_INFO)) {
            TimeInfoFrame timeInfoFrame = (TimeInfoFrame) frame;
            // a time request is answered with a time frame instead of an ACK
            if (timeInfoFrame.getTimeInfoType() == 1 && timeInfoFrame.getRequestData() != null) {
                isAnswerToSend = false;
            }
        }

        if (isAnswerToSend) {
            // send application ACK
            AnswerFrame responseFrame = HomeMaticIPFrameFactory.createAnswer(new byte[3], header.getIpSource(), dataPending,
                    header.getApplicationSequencenumber(), false, AnswerType.ACK);
            // The answer echoes the received application sequence number and the dataPending flag,
            // and is wrapped as the only task of a Transaction with priority AS_SOON_AS_POSSIBLE
            // and caller "event", sent in PERMANENT_LISTENER mode.
            ArrayList<Object> tasks = new ArrayList<>();
            tasks.add(new SendFrameCommand(responseFrame, ListenerMode.PERMANENT_LISTENER, false));
            Transaction appACKTransaction = new Transaction(tasks, TransactionPriority.AS_SOON_AS_POSSIBLE,
                    "event");
            // The worker is started only when addTransaction accepts the transaction; when it
            // returns false the ACK is not sent from here and handling continues.
            if (accessPoint.getTransactionManager().addTransaction(appACKTransaction)) {
                startNextTask(accessPoint, vertx);
            }

        }

        // check for duplicated frames
        if (duplicationChecker.isFrameDuplicated(device, header, frame, timestamp)) {
            // A duplicate ends handling here, so it triggers no transaction matching, no status
            // decoding, no UNREACH reset and no pending-data start, although the ACK queued above
            // has already gone to the transaction manager.
            logger.debug("AP {}: Device {} HM /IP Frame duplicated: {} {}", accessPoint.getID(), device.getID(),
                    (header.getApplicationSequencenumber() & 0xff), frame.getFrameType());
            return;
        }

        // Frame types without a case fall to default and still get the UNREACH/RSSI refresh and
        // the pending-data check after the switch.
        switch (frame.getFrameType()) {
            case HMIP_APP_CONFIGURATION_RESPONSE_CONFIGURATION_DATA:
            case HMIP_APP_CONFIGURATION_RESPONSE_LINK_PARTNER_LIST: {
                ConfigurationFrame configFrame = (ConfigurationFrame) frame;
                // The caller ID is read before the transaction check, which can finish the current
                // transaction, so it is taken from the transaction that was running when the
                // response arrived.
                String callerID = accessPoint.getTransactionManager().getCurrentTransactionCallerID();
                requestID = checkTransactionWaitingForFrame(accessPoint, configFrame, vertx);

                // Configuration responses are not interpreted here: the raw frame bytes, channel
                // number and matched requestID (or -1) go point-to-point with send to
                // transaction.subsystem, which therefore also receives responses that matched no
                // request.
                TransactionSubsystemDynamicResponseCommandDTO commandDTO = new TransactionSubsystemDynamicResponseCommandDTO(
                        accessPoint.getID(), device.getID(),
                        TransactionSubsystemCommandType.DYNAMIC_TRANSACTION_COMMAND_RESPONSE, callerID, requestID, configFrame.getChannelNumber(),
                        rawFrameData);
                vertx.eventBus().send("transaction.subsystem", commandDTO.toJson());

            }
                break;
            case HMIP_APP_ANSWER: {
                // An answer frame only drives the transaction state; an answer that matches no
                // running task has no effect beyond the common handling after the switch.
                AnswerFrame answerFrame = (AnswerFrame) frame;
                checkTransactionWaitingForFrame(accessPoint, answerFrame, vertx);
            }
                break;
            case HMIP_APP_STATUS: {
                // requestID is still -1 here because only the configuration and OTAU cases assign
                // it, so status notifications from this path always carry -1.
                StatusFrame statusFrame = (StatusFrame) frame;
                handleStatusFrame(accessPoint, timestamp, device, requestID, statusFrame, vertx, notifyUnchangedStatus, rssiDevice);
            }
                break;
            case HMIP_APP_DIRECT_EXECUTION_COMMAND:
            case HMIP_APP_UNCONDITIONAL_SWITCH_COMMAND:
            case HMIP_APP_CONDITIONAL_SWITCH_COMMAND:
            case HMIP_APP_LEVEL_COMMAND: {
                // only handle commands that are addressed to the access point
                String targetAddress = ByteArrayUtils.getHexString(frame.getHeader().getIpDestination());
                // The target address is compared in the same hex form used for the device lookup;
                // commands with any other destination are skipped without a notification.
                if (targetAddress.equals(accessPoint.getAddress())) {
                    handleCentralDeviceCommand(vertx, accessPoint, device, frame);
                }
            }
                break;
            case HMIP_APP_SERVICE: {
                // requestID -1 is passed in; handleServiceFrame replaces it with the transaction's
                // own ID when the service frame answers a running request.
                ServiceFrame serviceFrame = (ServiceFrame) frame;
                handleServiceFrame(accessPoint, timestamp, device, requestID, serviceFrame, vertx);
            }
                break;
            case HMIP_APP_TIME_INFO: {
                TimeInfoFrame timeInfoFrame = (TimeInfoFrame) frame;
                if (timeInfoFrame.getTimeInfoType() == 1 && timeInfoFrame.getRequestData() != null) {
                    TimeMasterRequestData requestData = timeInfoFrame.getRequestData();
                    // The time answer takes the current local time from the request data and the
                    // access point's application sequence number rather than the received one, and
                    // it is sent in the device's own listener mode, unlike the ACK, which uses
                    // PERMANENT_LISTENER.
                    TimeInfoFrame responseTimeInfoFrame = HomeMaticIPFrameFactory.createCurrentTimeFrame(new byte[3], header.getIpSource(),
                            dataPending, accessPoint.getApplicationSequenceNumber(), requestData.getCurrentLocalTime());
                    ArrayList<Object> tasks = new ArrayList<>();
                    tasks.add(new SendFrameCommand(responseTimeInfoFrame, device.getListenerMode(), false));
                    Transaction appACKTransaction = new Transaction(tasks, TransactionPriority.AS_SOON_AS_POSSIBLE,
                            "event");
                    if (accessPoint.getTransactionManager().addTransaction(appACKTransaction)) {
                        startNextTask(accessPoint, vertx);
                    }
                } else if (timeInfoFrame.getTimeInfoType() == 1 && timeInfoFrame.getRequestData() == null) {
                    // A time request without request data is only logged here; it was acknowledged
                    // above if its header requested a response.
                    logger.debug("No TimeZone information is given in the request");
                }
            }
                break;
            case HMIP_APP_OTAU_UPDATE_STATUS: {
                OTAUFrame otauFrame = (OTAUFrame) frame;
                requestID = checkTransactionWaitingForFrame(accessPoint, otauFrame, rawFrameData, device, vertx);

                // A matched OTAU status is handled inside the transaction check, which returns a
                // request ID; only an unmatched one (requestID -1) is published here as an OTAU
                // frame event carrying the raw bytes.
                if (requestID == -1) {
                    OTAUOTAUFrameEventDTO response = new OTAUOTAUFrameEventDTO(accessPoint.getID(), device.getID(),
                            "event", requestID, rawFrameData);
                    vertx.eventBus().publish("firmware.update.notification", response.toJson());
                }
            }
                break;
            default:
                break;
        }

        // Status frames are excluded because handleStatusFrame already updates the timestamp,
        // UNREACH and RSSI_DEVICE itself; every other frame type, including unlisted ones and
        // central device commands, refreshes them here on channel 0.
        if (frame.getFrameType() != HomeMaticIPFrameType.HMIP_APP_STATUS) {
            device.setLastCyclicInfoTelegramTimestamp(timestamp);
            int channelIndex = 0;
            // Only channel 0 is consulted; a device without channel 0, or whose channel 0 declares
            // neither UNREACH nor RSSI_DEVICE, produces no notification.
            IChannel channel0 = device.getChannel(channelIndex);
            if (channel0 != null) {
                HashMap<String, Object> changesStatusValues = new HashMap<>();
                StateParameter stateParameter = channel0.getStateParameter("UNREACH");
                if (stateParameter != null) {
                    // reset UNREACH parameter of the device, if we receive a frame
                    IParameterValue value = channel0.getParameterValue("UNREACH");
                    channel0.setParameterValue("UNREACH", timestamp, Boolean.FALSE);
                    // The stored value is always reset, but it is reported only when
                    // notifyUnchangedStatus is set, nothing was stored before, or the stored value
                    // was not false; a device flagged unreachable (true) therefore reports
                    // UNREACH=false once.
                    if (notifyUnchangedStatus || value == null || !value.getValue().equals(false)) {
                        changesStatusValues.put("UNREACH", false);
                    }
                }

                StateParameter rssiParameter = channel0.getStateParameter("RSSI_DEVICE");
                if (rssiParameter != null) {

                    IParameterValue value = channel0.getParameterValue("RSSI_DEVICE");
                    // rssiDevice is stored as given and may be null; the comparison uses equals on
                    // the old value, so -70 replacing -70 is not reported unless unchanged values
                    // are requested.
                    channel0.setParameterValue("RSSI_DEVICE", timestamp, rssiDevice);
                    if (notifyUnchangedStatus || value == null || !value.getValue().equals(rssiDevice)) {
                        changesStatusValues.put("RSSI_DEVICE", rssiDevice);
                    }
                }

                // One notification for channel 0 bundles both values; its requestID is the
                // configuration or OTAU request ID when one matched and -1 otherwise.
                if (changesStatusValues.size() != 0) {
                    DeviceChannelValuesNotificationDTO notification = new DeviceChannelValuesNotificationDTO(accessPoint.getID(),
                            device.getID(), channelIndex, "event", requestID,
                            BackendNotificationType.RECEIVED_STATUS_DATA, changesStatusValues);
                    vertx.eventBus().publish("backend.notification.hmip", notification.toJson());
                }
            }
        }

        // start sending pending data to the device
        if (dataPending) {
            // Answers and configuration responses are left out because they belong to a running
            // transaction; any other frame triggers PENDING_DATA_COMMAND_START only if the device
            // asked for an application response or is reachable.
            if (frame.getFrameType() != HomeMaticIPFrameType.HMIP_APP_ANSWER
                    && frame.getFrameType() != HomeMaticIPFrameType.HMIP_APP_CONFIGURATION_RESPONSE_CONFIGURATION_DATA
                    && frame.getFrameType() != HomeMaticIPFrameType.HMIP_APP_CONFIGURATION_RESPONSE_LINK_PARTNER_LIST
                    && (header.isApplicationResponseRequested() || device.isReachable())) {
                // The transaction subsystem receives only the access point and device IDs and
                // decides on its own what to send.
                ITransactionSubsystemCommandDTO commandDTO = new TransactionSubsystemBaseCommandDTO(accessPoint.getID(), device.getID(),
                        TransactionSubsystemCommandType.PENDING_DATA_COMMAND_START);
                vertx.eventBus().send("transaction.subsystem", commandDTO.toJson());
            }
        }
    }

    /**
     * Check, if a transaction for the AnswerFrame is running. If so, stop the timeout and check if frame contains an ACK or NAK and send
     * the response to client.
     */
    private static void checkTransactionWaitingForFrame(ShareableHMIPAccessPoint accessPoint, AnswerFrame answerFrame, Vertx vertx) {
        TransactionManager transactionManager = accessPoint.getTransactionManager();
        // Only a running SendFrameCommand carrying an application frame can be answered; when the
        // current task is anything else, or there is none, the answer is ignored.
        Object lastTask = transactionManager.getCurrentTask();
        // check, if transaction waits for an answer
        if (lastTask instanceof SendFrameCommand) {
            SendFrameCommand sendFrameTask = (SendFrameCommand) lastTask;
            if (sendFrameTask.getFrame().getHeader().getFrameContentType() == FrameContentType.HM_IP_APPLICATION) {
                // frame is AnswerFrame, check for sequence number of the frame
                ApplicationHeader requestHeader = (ApplicationHeader) sendFrameTask.getFrame().getHeader();
                ApplicationHeader responseHeader = (ApplicationHeader) answerFrame.getHeader();
                // Matching is by application sequence number alone; an ACK whose number differs
                // from the sent frame, for example a late one for an earlier request, leaves the
                // transaction and its timer untouched.
                if (requestHeader.getApplicationSequencenumber() == responseHeader.getApplicationSequencenumber()) {
                    boolean successfull = false;
                    // Answer types in neither group fall to default and keep successfull false, so
                    // they end the transaction as RESPONSE_NAK just like an explicit NAK.
                    switch (answerFrame.getAnswerType()) {
                        case ACK:
                        case ACK_DEPRECATED_WITH_STATUS_INFO:
                            successfull = true;
                            break;
                        case NAK:
                        case NAK_BUSY:
                        case NAK_INVALID_CHANNEL:
                        case NAK_OUT_OF_MEMORY:
                        case NAK_PEER_UNKNOWN:
                            successfull = false;
                            break;
                        default:
                            break;
                    }
                    // While isCoproSendSucessfull is still false, the application result is only
                    // recorded on the command with setApplicationReceived, and the timer, the
                    // transaction and the worker are left as they are.
                    boolean finishTask = true;
                    Object currentTask = transactionManager.getCurrentTask();
                    if (currentTask instanceof SendFrameCommand) {
                        SendFrameCommand sendFrameCommand = (SendFrameCommand) currentTask;
                        if (!sendFrameCommand.isCoproSendSucessfull()) { // if isCoproSendSuccessful is false --> wait for
                            // copro communication
                            logger.trace(
                                    "AP: {} isCoproSendSuccessful==false, wait for copro communication; transactionID: {}",
                                    accessPoint.getID(), transactionManager.getCurrentTransactionID());
                            finishTask = false;
                            sendFrameCommand.setApplicationReceived(successfull);
                        }
                    }

                    // The timeout timer is cancelled before either outcome is processed; on ACK
                    // the transaction finishes and RESPONSE_ACK is published only when
                    // taskFinishedSuccessfully returns true, otherwise it stays open.
                    if (finishTask) {
                        vertx.cancelTimer(transactionManager.getTimerID());
                        String callerID;
                        int requestID;
                        if (successfull) {
                            if (transactionManager.taskFinishedSuccessfully()) {
                                callerID = transactionManager.getCurrentTransactionCallerID();
                                requestID = transactionManager.finishTransaction();
                                transactionEnded(vertx, accessPoint, callerID, requestID, BackendNotificationType.RESPONSE_ACK);
                            }
                        } else {
                            if (logger.isDebugEnabled()) {
                                logger.debug(
                                        "AP: {} checkTransactionWaitingForFrame1 abort transaction: AnswerType: {}",
                                        accessPoint.getID(), answerFrame.getAnswerType());
                            }
                            // A NAK finishes the whole transaction without consulting
                            // taskFinishedSuccessfully; the caller ID is read first, and
                            // finishTransaction returns the request ID used in the RESPONSE_NAK
                            // notification.
                            callerID = transactionManager.getCurrentTransactionCallerID();
                            requestID = transactionManager.finishTransaction();
                            transactionEnded(vertx, accessPoint, callerID, requestID, BackendNotificationType.RESPONSE_NAK);
                        }
                        // After either outcome the worker is started again whenever the manager
                        // still has queued work.
                        if (!transactionManager.isIdle()) {
                            startNextTask(accessPoint, vertx);
                        }
                    }
                }
            }
        }
    }

    /**
     * Only tests whether a status frame answers the running task: the frame must carry the
     * piggyback application ACK flag, the task must be a SendFrameCommand with an application
     * frame, and the sequence numbers must match. Finishing the task is left to handleStatusFrame.
     */
    private static boolean checkTransactionWaitingForFrame(ShareableHMIPAccessPoint accessPoint, StatusFrame statusFrame, Vertx vertx) {
        TransactionManager transactionManager = accessPoint.getTransactionManager();
        Object lastTask = transactionManager.getCurrentTask();
        // check, if transaction waits for an answer
        if (lastTask != null && lastTask instanceof SendFrameCommand && statusFrame.isPiggybackAppACK()) {
            SendFrameCommand sendFrameTask = (SendFrameCommand) lastTask;
            if (sendFrameTask.getFrame().getHeader().getFrameContentType() == FrameContentType.HM_IP_APPLICATION) {
                // check for sequence number of the frame
                ApplicationHeader requestHeader = (ApplicationHeader) sendFrameTask.getFrame().getHeader();
                ApplicationHeader responseHeader = (ApplicationHeader) statusFrame.getHeader();
                if (requestHeader.getApplicationSequencenumber() == responseHeader.getApplicationSequencenumber()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Matches a configuration response against the running request by request/response type pair
     * and sequence number. Returns the request ID from finishTransaction when the transaction
     * completes, the current request ID when taskFinishedSuccessfully is false, and -1 when the
     * frame answers no running request.
     */
    private static int checkTransactionWaitingForFrame(ShareableHMIPAccessPoint accessPoint, ConfigurationFrame configFrame, Vertx vertx) {
        int requestID = -1;
        TransactionManager transactionManager = accessPoint.getTransactionManager();
        Object lastTask = transactionManager.getCurrentTask();
        // check, if transaction waits for an answer
        if (lastTask instanceof SendFrameCommand) {
            SendFrameCommand sendFrameTask = (SendFrameCommand) lastTask;
            // && binds tighter than ||, so the bracket reads as (data request with data response)
            // or (link partner list request with link partner list response); a data response
            // arriving for a link partner list request is not matched.
            if (sendFrameTask.getFrame().getHeader().getFrameContentType() == FrameContentType.HM_IP_APPLICATION && (
                    sendFrameTask.getFrame().getFrameType() == HomeMaticIPFrameType.HMIP_APP_CONFIGURATION_CONFIGURATION_DATA_REQUEST
                            && configFrame.getFrameType() == HomeMaticIPFrameType.HMIP_APP_CONFIGURATION_RESPONSE_CONFIGURATION_DATA
                            || sendFrameTask.getFrame()
                            .getFrameType() == HomeMaticIPFrameType.HMIP_APP_CONFIGURATION_REQUEST_LINK_PARTNER_LIST && configFrame
                            .getFrameType() == HomeMaticIPFrameType.HMIP_APP_CONFIGURATION_RESPONSE_LINK_PARTNER_LIST)) {
                // frame is ConfigurationFrame, check for sequence number of the frame
                ApplicationHeader requestHeader = (ApplicationHeader) sendFrameTask.getFrame().getHeader();
                ApplicationHeader responseHeader = (ApplicationHeader) configFrame.getHeader();
                if (requestHeader.getApplicationSequencenumber() == responseHeader.getApplicationSequencenumber()) {
                    // Only a completed transaction has its timer cancelled; when
                    // taskFinishedSuccessfully is false the timer keeps running and the current
                    // request ID is returned so the forwarded response is still tied to its
                    // request.
                    if (transactionManager.taskFinishedSuccessfully()) {
                        vertx.cancelTimer(transactionManager.getTimerID());
                        requestID = transactionManager.finishTransaction();
                    } else {
                        requestID = transactionManager.getCurrentTransactionRequestID();
                    }
                    if (!transactionManager.isIdle()) {
                        startNextTask(accessPoint, vertx);
                    }
                }
            }
        }
        return requestID;
    }

    /**
     * Matches an OTAU update status against the running request by sequence number and, when the
     * transaction completes, reports the outcome itself. The caller publishes the frame as an
     * unsolicited event only when this returns -1, which happens when nothing matched.
     */
    private static int checkTransactionWaitingForFrame(ShareableHMIPAccessPoint accessPoint, OTAUFrame otauFrame, byte[] rawFrameData,
            IDevice device, Vertx vertx) throws InvalidParameterLengthException {
        int requestID = -1;
        TransactionManager transactionManager = accessPoint.getTransactionManager();
        Object lastTask = transactionManager.getCurrentTask();
        // check, if transaction waits for an answer
        if (lastTask instanceof SendFrameCommand) {
            SendFrameCommand sendFrameTask = (SendFrameCommand) lastTask;
            if (sendFrameTask.getFrame().getHeader().getFrameContentType() == FrameContentType.HM_IP_APPLICATION
                    && otauFrame.getFrameType() == HomeMaticIPFrameType.HMIP_APP_OTAU_UPDATE_STATUS) {
                // frame is OTAUFrame, check for sequence number of the frame
                ApplicationHeader requestHeader = (ApplicationHeader) sendFrameTask.getFrame().getHeader();
                ApplicationHeader responseHeader = (ApplicationHeader) otauFrame.getHeader();
                if (requestHeader.getApplicationSequencenumber() == responseHeader.getApplicationSequencenumber()) {
                    // The caller ID is taken before finishTransaction so the notifications below
                    // can still name the requester.
                    String callerID = transactionManager.getCurrentTransactionCallerID();
                    if (transactionManager.taskFinishedSuccessfully()) {
                        vertx.cancelTimer(transactionManager.getTimerID());
                        requestID = transactionManager.finishTransaction();
                        // UPDATE_DO answers change the device's update state: ACK moves it to
                        // PERFORMING_UPDATE; NAK or NAK_BAD_SIGNATURE moves it back to UP_TO_DATE
                        // and asks the firmware subsystem to check this device again; any other
                        // status only yields RESPONSE_NAK without a state change.
                        if (otauFrame.getAnswer().getAnswerToFrameType() == OTAUFrameType.UPDATE_DO) {
                            BackendNotificationType notificationType;
                            switch (otauFrame.getAnswer().getStatusType()) {
                                case ACK:
                                    notificationType = BackendNotificationType.RESPONSE_ACK;
                                    // the device started the update
                                    ((HMIPDevice) device).setUpdateState(HMIPDeviceFirmwareUpdateState.PERFORMING_UPDATE);
                                    // This update-state message uses send, so in Vert.x only one
                                    // consumer of backend.notification.hmip receives it, whereas
                                    // the transaction outcome below is published to all consumers.
                                    vertx.eventBus().send("backend.notification.hmip",
                                            new DeviceUpdateStateNotificationDTO(accessPoint.getID(), device.getID(),
                                                    "event", -1,
                                                    BackendNotificationType.DEVICE_UPDATE_STATE_CHANGED,
                                                    device.getUpdateState().name()).toJson());
                                    // The device is saved after each update-state change so the
                                    // persisted state follows the one set in memory.
                                    startSaveDevice(device, vertx);
                                    break;
                                case NAK:
                                case NAK_BAD_SIGNATURE:
                                    logger.debug("AP {}: Device {} does not accept UPDATE DO, reset firmwareupdate state",
                                            accessPoint.getID(), device.getID());
                                    ((HMIPDevice) device).setUpdateState(HMIPDeviceFirmwareUpdateState.UP_TO_DATE);
                                    vertx.eventBus().send("backend.notification.hmip",
                                            new DeviceUpdateStateNotificationDTO(accessPoint.getID(), device.getID(),
                                                    "event", -1,
                                                    BackendNotificationType.DEVICE_UPDATE_STATE_CHANGED,
                                                    device.getUpdateState().name()).toJson());
                                    startSaveDevice(device, vertx);

                                    // The check command carries the caller and request ID of the
                                    // rejected UPDATE_DO transaction.
                                    OTAUGenericDeviceCommandDTO command = new OTAUGenericDeviceCommandDTO(callerID, requestID,
                                            OTAUCommandType.FIRMWARE_UPDATE_COMMAND_CHECK_SINGLE_DEVICE, accessPoint.getID(), device.getID());
                                    vertx.eventBus().send("firmware.update.subsystem.command", command.toJson());

                                    notificationType = BackendNotificationType.RESPONSE_NAK;
                                    break;
                                default:
                                    notificationType = BackendNotificationType.RESPONSE_NAK;
                                    break;
                            }

                            AccessPointNotificationDTO notification = new AccessPointNotificationDTO(accessPoint.getID(), callerID,
                                    requestID, notificationType);
                            vertx.eventBus().publish("backend.notification.hmip", notification.toJson());
                        } else {
                            // Build Transaction response from otauFrame and raw data etc.
                            OTAUTransactionResponseMessageDTO response = new OTAUTransactionResponseMessageDTO(accessPoint.getID(),
                                    device.getID(), callerID, requestID, rawFrameData);
                            // Any other OTAU answer is passed on raw on
                            // firmware.update.notification together with the caller and the
                            // finished request ID, without being interpreted here.
                            vertx.eventBus().publish("firmware.update.notification", response.toJson());
                        }
                    } else {
                        // When taskFinishedSuccessfully is false the transaction stays open with
                        // its timer running and no notification is sent; the current request ID is
                        // still returned, so the caller publishes no event either.
                        requestID = transactionManager.getCurrentTransactionRequestID();
                    }
                    if (!transactionManager.isIdle()) {
                        startNextTask(accessPoint, vertx);
                    }
                }
            }
        }
        return requestID;
    }

    /**
     * Applies one status frame in three steps: channel 0's UNREACH, LOW_BAT, DUTY_CYCLE, RSSI_PEER
     * and RSSI_DEVICE; the transaction check; then each StatusData entry decoded into channel
     * parameters. Changes are gathered per channel in changesStatusValues and published as a
     * RECEIVED_STATUS_DATA notification whenever the channel index changes and once at the end.
     * notifyUnchangedStatus can be raised to true inside, so a device returning from unreachable
     * reports all its values.
     */
    private static void handleStatusFrame(ShareableHMIPAccessPoint accessPoint, long timestamp, IDevice device, int requestID,
            StatusFrame statusFrame, Vertx vertx, boolean notify, Integer rssiDevice) {

        HashMap<String, Object> changesStatusValues = new HashMap<>();
        boolean notifyUnchangedStatus = notify;

        // channelIndex and channel start at 0, so channel 0's maintenance values and any leading
        // status entries for channel 0 share one notification.
        byte channelIndex = 0;

        device.setLastCyclicInfoTelegramTimestamp(timestamp);

        IChannel channel0 = device.getChannel(channelIndex);
        if (channel0 != null) {
            StateParameter stateParameter = channel0.getStateParameter("UNREACH");
            if (stateParameter != null) {
                // reset UNREACH parameter of the device, if we receive a status_frame
                IParameterValue value = channel0.getParameterValue("UNREACH");
                channel0.setParameterValue("UNREACH", timestamp, Boolean.FALSE);
                if (notifyUnchangedStatus || value == null || !value.getValue().equals(false)) {
                    // Once UNREACH is reported as changed, notifyUnchangedStatus is forced on for
                    // the rest of this frame, so every value of a device that was unreachable is
                    // sent even if it equals the stored one.
                    notifyUnchangedStatus = true;
                    changesStatusValues.put("UNREACH", false);
                }
            }

            stateParameter = channel0.getStateParameter("LOW_BAT");
            if (stateParameter != null) {
                IParameterValue value = channel0.getParameterValue("LOW_BAT");
                // LOW_BAT and DUTY_CYCLE come from the frame's own isLowBat and isDutyCycle
                // accessors rather than from a StatusData entry, so every status frame updates
                // them.
                channel0.setParameterValue("LOW_BAT", timestamp, statusFrame.isLowBat());
                if (notifyUnchangedStatus || value == null || !value.getValue().equals(statusFrame.isLowBat())) {
                    changesStatusValues.put("LOW_BAT", statusFrame.isLowBat());
                }
            }

            stateParameter = channel0.getStateParameter("DUTY_CYCLE");
            if (stateParameter != null) {
                IParameterValue value = channel0.getParameterValue("DUTY_CYCLE");
                channel0.setParameterValue("DUTY_CYCLE", timestamp, statusFrame.isDutyCycle());
                if (notifyUnchangedStatus || value == null || !value.getValue().equals(statusFrame.isDutyCycle())) {
                    changesStatusValues.put("DUTY_CYCLE", statusFrame.isDutyCycle());
                }
            }

            stateParameter = channel0.getStateParameter("RSSI_PEER");
            // A raw RSSI byte of 128 (unsigned) skips RSSI_PEER entirely and keeps the old value;
            // any other value is negated, so 65 is stored as -65.
            if (stateParameter != null && (statusFrame.getRssiValue() & 0xFF) != 128) {
                int rssiAsInt = statusFrame.getRssiValue() * (-1);
                IParameterValue value = channel0.getParameterValue("RSSI_PEER");
                channel0.setParameterValue("RSSI_PEER", timestamp, rssiAsInt);
                if (notifyUnchangedStatus || value == null || !value.getValue().equals(rssiAsInt)) {
                    changesStatusValues.put("RSSI_PEER", rssiAsInt);
                }
            }

            stateParameter = channel0.getStateParameter("RSSI_DEVICE");
            if (stateParameter != null) {
                // RSSI_DEVICE is the receive strength handed in by the caller, not a field of the
                // frame, and may be null.
                IParameterValue value = channel0.getParameterValue("RSSI_DEVICE");
                channel0.setParameterValue("RSSI_DEVICE", timestamp, rssiDevice);
                if (notifyUnchangedStatus || value == null || !value.getValue().equals(rssiDevice)) {
                    changesStatusValues.put("RSSI_DEVICE", rssiDevice);
                }
            }

        }

        // A matching status frame completes the running task the way an ACK does: the timer is
        // cancelled and RESPONSE_ACK published only if taskFinishedSuccessfully is true, while a
        // SendFrameCommand with isCoproSendSucessfull still false just records success via
        // setApplicationReceived.
        if (checkTransactionWaitingForFrame(accessPoint, statusFrame, vertx)) {
            TransactionManager transactionManager = accessPoint.getTransactionManager();
            boolean finishTask = true;
            Object currentTask = transactionManager.getCurrentTask();
            if (currentTask instanceof SendFrameCommand) {
                SendFrameCommand sendFrameCommand = (SendFrameCommand) currentTask;
                if (!sendFrameCommand.isCoproSendSucessfull()) { // if isCoproSendSuccessful is false --> wait for
                    // copro communication
                    logger.trace("AP: {} isCoproSendSuccessful==false, wait for copro communication; transactionID: {}",
                            accessPoint.getID(), transactionManager.getCurrentTransactionID());
                    finishTask = false;
                    sendFrameCommand.setApplicationReceived(true);
                }
            }
            if (finishTask) {
                vertx.cancelTimer(transactionManager.getTimerID());
                logger.trace("AP: {}; finishTransaction: {}", accessPoint.getID(),
                        transactionManager.getCurrentTransactionID());
                if (transactionManager.taskFinishedSuccessfully()) {
                    String callerID = transactionManager.getCurrentTransactionCallerID();
                    int ackRequestID = transactionManager.finishTransaction();
                    transactionEnded(vertx, accessPoint, callerID, ackRequestID, BackendNotificationType.RESPONSE_ACK);
                }
                if (!transactionManager.isIdle()) {
                    startNextTask(accessPoint, vertx);
                }
            }
        }

        IChannel channel = device.getChannel(channelIndex);
        StatusDataType statusDataType = null;
        // statusDataType and statusDataTypeOccurence count consecutive entries of one type within
        // a channel: ILLUMINATION, ILLUMINATION for channel 2 gives occurrences 0 and 1, and the
        // counter restarts at 0 whenever the type changes.
        int statusDataTypeOccurence = 0;
        for (StatusData statusData : statusFrame.getStatusData()) {
            if (statusData.getChannelIndex() != channelIndex) {
                // we use the occurence info only in an channel context
                statusDataType = null;
                // we have a new channel, send the changes of the last message to the client before
                // we work with new channel
                if (changesStatusValues.size() > 0) {
                    DeviceChannelValuesNotificationDTO notification = new DeviceChannelValuesNotificationDTO(accessPoint.getID(),
                            device.getID(), channelIndex, "event", requestID,
                            BackendNotificationType.RECEIVED_STATUS_DATA, changesStatusValues);
                    vertx.eventBus().publish("backend.notification.hmip", notification.toJson());
                    // The map is cleared in place, so values decoded for the new channel never mix
                    // with those already published.
                    changesStatusValues.clear();
                }
                channelIndex = statusData.getChannelIndex();
                channel = device.getChannel(channelIndex);
            }
            // Every entry for a missing channel is skipped, also the later ones for the same index.
            if (channel == null) {
                logger.warn("AP {}: Device {} send {} status for invalid channel with index {}", accessPoint.getID(),
                        device.getID(), statusData.getType(), channelIndex);
                continue;
            }

            // we check the occurence of the status
            if (statusData.getType().equals(statusDataType)) {
                // An entry rejected by the length check below still counts as an occurrence,
                // because the check comes after this update, while entries for an absent channel
                // are skipped before it.
                statusDataTypeOccurence++;
            } else {
                statusDataType = statusData.getType();
                statusDataTypeOccurence = 0;
            }

            byte[] valueData = statusData.getValueData();
            int valueDataLength = valueData == null ? 0 : valueData.length;
            // The minimum length guards the fixed index reads of each case; a null valueData
            // counts as length 0, so types needing 0 bytes (ERROR_CODE, FLAG_REGISTER_24 and
            // unlisted types) pass it on unchecked, and a null array there is stored as an invalid
            // value by tryConvertParameter.
            if (valueDataLength < getMinimumValueDataLength(statusData.getType())) {
                logger.debug("AP {}: Device {} send {} status with invalid data length {} for channel with index {}",
                        accessPoint.getID(), device.getID(), statusData.getType(), valueDataLength, channelIndex);
                continue;
            }
            // partData is a one-byte scratch buffer that each case refills or replaces for every
            // field of an entry.
            byte[] partData = new byte[1];
            switch (statusData.getType()) {
                case ENERGY_METER:
                    try {
                        // in case of a wrong status data length the remaining values are ignored
                        partData[0] = (byte) ((valueData[0] >> 7) & 0x1);

                        // Bit 7 of byte 0 becomes ENERGY_COUNTER_OVERFLOW, and the same bit is
                        // masked out of the 3-byte counter that follows.
                        tryConvertParameter(timestamp, changesStatusValues, channel, "ENERGY_COUNTER_OVERFLOW", partData, notifyUnchangedStatus);

                        partData = ByteArrayUtils.readBytes(valueData, 0, 3);
                        partData[0] &= 0x7f; // MSB is Overflow Flag
                        tryConvertParameter(timestamp, changesStatusValues, channel, "ENERGY_COUNTER", partData, notifyUnchangedStatus);

                        partData = ByteArrayUtils.readBytes(valueData, 3, 2);
                        // POWER: the top two bits of byte 3 are a decimal exponent and the other
                        // 14 bits the mantissa; mantissa 0x3FFF marks an invalid value, otherwise
                        // e.g. mantissa 1234 with exponent 2 becomes 123400, re-encoded as 4 bytes
                        // for the converter.
                        int exponent = (partData[0] >> 6) & 0x3;
                        partData[0] &= 0x3f; // 6 most right bits are the mantissa of the value
                        int powerValueAsInt = ByteArrayUtils.readInt(partData, 0, partData.length);
                        if (powerValueAsInt == 0x3FFF) {
                            // value was invalid, so we send null as value
                            tryConvertParameter(timestamp, changesStatusValues, channel, "POWER", null, notifyUnchangedStatus);
                        } else {
                            powerValueAsInt = (int) (powerValueAsInt * Math.pow(10, exponent));
                            partData = ByteArrayUtils.getBytes(powerValueAsInt, 4);
                            tryConvertParameter(timestamp, changesStatusValues, channel, "POWER", partData, notifyUnchangedStatus);
                        }

                        // CURRENT is bytes 5 and 6 as they are, with 0xFFFF as the invalid marker.
                        partData = ByteArrayUtils.readBytes(valueData, 5, 2);
                        if (ByteArrayUtils.readInt(partData, 0, partData.length) == 0xFFFF) {
                            // value was invalid, so we send null as value
                            tryConvertParameter(timestamp, changesStatusValues, channel, "CURRENT", null, notifyUnchangedStatus);
                        } else {
                            tryConvertParameter(timestamp, changesStatusValues, channel, "CURRENT", partData, notifyUnchangedStatus);
                        }

                        // VOLTAGE is 12 bits spanning byte 7 and the upper nibble of byte 8,
                        // re-aligned into two bytes: byte 7 = 0xAB and byte 8 = 0xCD give partData
                        // 0x0A, 0xBC, the 12-bit value 0xABC; 0xFFF is the invalid marker.
                        byte[] voltageData = ByteArrayUtils.readBytes(valueData, 7, 2);
                        partData = new byte[2];
                        partData[0] = (byte) ((voltageData[0] >> 4) & 0xF);
                        partData[1] = (byte) (((voltageData[0] & 0xF) << 4) | ((voltageData[1] >> 4) & 0xF));
                        if (ByteArrayUtils.readInt(partData, 0, partData.length) == 0xFFF) {
                            // value was invalid, so we send null as value
                            tryConvertParameter(timestamp, changesStatusValues, channel, "VOLTAGE", null, notifyUnchangedStatus);
                        } else {
                            tryConvertParameter(timestamp, changesStatusValues, channel, "VOLTAGE", partData, notifyUnchangedStatus);
                        }

                        // FREQUENCY shares byte 8 with VOLTAGE: its lower nibble and byte 9 form a
                        // 12-bit value, with 0x7fe as the invalid marker.
                        partData = ByteArrayUtils.readBytes(valueData, 8, 2);
                        partData[0] &= 0x0f; // 4 most right bits in byte 8
                        if (ByteArrayUtils.readInt(partData, 0, partData.length) == 0x7fe) {
                            // value was invalid, so we send null as value
                            tryConvertParameter(timestamp, changesStatusValues, channel, "FREQUENCY", null, notifyUnchangedStatus);
                        } else {
                            tryConvertParameter(timestamp, changesStatusValues, channel, "FREQUENCY", partData, notifyUnchangedStatus);
                        }
                    } catch (InvalidParameterLengthException ex) {
                        logger.trace("Invalid energy meter status data length", ex);
                    }
                    break;
                case HEATING_CONTROLLER_STATE:
                    // Byte 0 holds the set point in bits 5-0 and SET_POINT_MODE in bits 7-6. When
                    // the frame also has a PERIOD entry on any channel, the set point goes only to
                    // PARTY_SET_POINT_TEMPERATURE; otherwise it goes to SET_POINT_TEMPERATURE and,
                    // when the mode bits are 2, also to PARTY_SET_POINT_TEMPERATURE.
                    partData[0] = (byte) (valueData[0] & 0x3F);
                    if (containsStatusType(statusFrame, StatusDataType.PERIOD)) {
                        tryConvertParameter(timestamp, changesStatusValues, channel, "PARTY_SET_POINT_TEMPERATURE", partData, notifyUnchangedStatus);
                    } else {
                        tryConvertParameter(timestamp, changesStatusValues, channel, "SET_POINT_TEMPERATURE", partData, notifyUnchangedStatus);
                        if (((valueData[0] >> 6) & 0x3) == 0x2) {
                            // Additionally the PARTY_SET_POINT_TEMPERATURE is set
                            tryConvertParameter(timestamp, changesStatusValues, channel, "PARTY_SET_POINT_TEMPERATURE", partData, notifyUnchangedStatus);
                        }
                    }
                    partData[0] = (byte) ((valueData[0] >> 6) & 0x3);
                    tryConvertParameter(timestamp, changesStatusValues, channel, "SET_POINT_MODE", partData, notifyUnchangedStatus);
                    // Byte 1 bits 7-5 are ACTIVE_PROFILE and bit 4 SWITCH_POINT_OCCURED; its low
                    // nibble plus byte 2 form BOOST_TIME, so bytes 0x4A, 0x10 give profile 2, flag
                    // 0 and boost bytes 0x0A, 0x10.
                    partData[0] = (byte) ((valueData[1] >> 5) & 0x7);
                    tryConvertParameter(timestamp, changesStatusValues, channel, "ACTIVE_PROFILE", partData, notifyUnchangedStatus);
                    partData[0] = (byte) ((valueData[1] >> 4) & 0x1);
                    tryConvertParameter(timestamp, changesStatusValues, channel, "SWITCH_POINT_OCCURED", partData, notifyUnchangedStatus);
                    partData = new byte[2];
                    partData[0] = (byte) (valueData[1] & 0xF);
                    partData[1] = valueData[2];
                    tryConvertParameter(timestamp, changesStatusValues, channel, "BOOST_TIME", partData, notifyUnchangedStatus);
                    break;
                case VALVE_STATE:
                    // Byte 0 carries four flags in bits 7 to 4 and the valve state in its low
                    // nibble; 0x23 sets WINDOW_STATE to 1 and VALVE_STATE to 3 and the other flags
                    // to 0.
                    partData[0] = (byte) (valueData[0] >> 7);
                    tryConvertParameter(timestamp, changesStatusValues, channel, "FROST_PROTECTION", partData, notifyUnchangedStatus);
                    partData[0] = (byte) ((valueData[0] >> 6) & 1);
                    tryConvertParameter(timestamp, changesStatusValues, channel, "PARTY_MODE", partData, notifyUnchangedStatus);
                    partData[0] = (byte) ((valueData[0] >> 5) & 1);
                    tryConvertParameter(timestamp, changesStatusValues, channel, "WINDOW_STATE", partData, notifyUnchangedStatus);
                    partData[0] = (byte) ((valueData[0] >> 4) & 1);
                    tryConvertParameter(timestamp, changesStatusValues, channel, "BOOST_MODE", partData, notifyUnchangedStatus);
                    partData[0] = (byte) (valueData[0] & 0xF);
                    tryConvertParameter(timestamp, changesStatusValues, channel, "VALVE_STATE", partData, notifyUnchangedStatus);
                    break;
                case ERROR_CODE:
                    // The whole array goes to all seven parameters, leaving each converter to pick
                    // its own bits; only the ones the channel declares are stored.
                    tryConvertParameter(timestamp, changesStatusValues, channel, "ERROR_CODE", valueData, notifyUnchangedStatus);
                    tryConvertParameter(timestamp, changesStatusValues, channel, "ERROR_OVERHEAT", valueData, notifyUnchangedStatus);
                    tryConvertParameter(timestamp, changesStatusValues, channel, "ERROR_OVERLOAD", valueData, notifyUnchangedStatus);
                    tryConvertParameter(timestamp, changesStatusValues, channel, "ERROR_UPDATE", valueData, notifyUnchangedStatus);
                    tryConvertParameter(timestamp, changesStatusValues, channel, "SABOTAGE", valueData, notifyUnchangedStatus);
                    tryConvertParameter(timestamp, changesStatusValues, channel, "SENSOR_ERROR", valueData, notifyUnchangedStatus);
                    tryConvertParameter(timestamp, changesStatusValues, channel, "TEMPERATURE_OUT_OF_RANGE", valueData, notifyUnchangedStatus);
                    break;
                case OPERATING_VOLTAGE:
                    // An OPERATING_VOLTAGE byte of 0xFF is the invalid marker and is stored as
                    // null; any other byte goes to the converter.
                    partData[0] = valueData[0];
                    if ((partData[0] & 0xFF) == 255) {
                        tryConvertParameter(timestamp, changesStatusValues, channel, "OPERATING_VOLTAGE", null, notifyUnchangedStatus);
                    } else {
                        tryConvertParameter(timestamp, changesStatusValues, channel, "OPERATING_VOLTAGE", partData, notifyUnchangedStatus);
                    }
                    break;
                case BINARY:
                    // the meaning of the bits depends on the channel type
                    if (channel.getChannelDescription().getChannelTypeDescription()
                            .getChannelType() == ChannelType.MOTIONDETECTOR_TRANSCEIVER) {
                        // Each channel type below has its own bit layout for byte 0 and types
                        // without a branch decode nothing; the mask-and-compare form yields
                        // exactly 0 or 1 per flag, so 0x03 gives MOTION 1 and
                        // MOTION_DETECTION_ACTIVE 1.
                        partData[0] = (byte) ((valueData[0] & 0x02) != 0 ? 1 : 0);
                        tryConvertParameter(timestamp, changesStatusValues, channel, "MOTION", partData, notifyUnchangedStatus);
                        partData[0] = (byte) ((valueData[0] & 0x01) != 0 ? 1 : 0);
                        tryConvertParameter(timestamp, changesStatusValues, channel, "MOTION_DETECTION_ACTIVE", partData, notifyUnchangedStatus);
                    }
                    if (channel.getChannelDescription().getChannelTypeDescription()
                            .getChannelType() == ChannelType.GENERIC_INPUT_TRANSMITER) {
                        // GENERIC_INPUT_TRANSMITER uses bit 0 for STATE and bits 7 down to 3 for
                        // five flags, so 0x81 reports STATE 1 and CHANGE_OVER 1.
                        partData[0] = (byte) ((valueData[0] & 0x01) != 0 ? 1 : 0);
                        tryConvertParameter(timestamp, changesStatusValues, channel, "STATE", partData, notifyUnchangedStatus);
                        partData[0] = (byte) ((valueData[0] & 0x80) != 0 ? 1 : 0);
                        tryConvertParameter(timestamp, changesStatusValues, channel, "CHANGE_OVER", partData, notifyUnchangedStatus);
                        partData[0] = (byte) ((valueData[0] & 0x40) != 0 ? 1 : 0);
                        tryConvertParameter(timestamp, changesStatusValues, channel, "TEMPERATURE_LIMITER", partData, notifyUnchangedStatus);
                        partData[0] = (byte) ((valueData[0] & 0x20) != 0 ? 1 : 0);
                        tryConvertParameter(timestamp, changesStatusValues, channel, "EXTERNAL_CLOCK", partData, notifyUnchangedStatus);
                        partData[0] = (byte) ((valueData[0] & 0x10) != 0 ? 1 : 0);
                        tryConvertParameter(timestamp, changesStatusValues, channel, "HUMIDITY_LIMITER", partData, notifyUnchangedStatus);
                        partData[0] = (byte) ((valueData[0] & 0x08) != 0 ? 1 : 0);
                        tryConvertParameter(timestamp, changesStatusValues, channel, "TACTILE_SWITCH", partData, notifyUnchangedStatus);
                    }
                    if (channel.getChannelDescription().getChannelTypeDescription()
                            .getChannelType() == ChannelType.CLIMATECONTROL_FLOOR_PUMP_TRANSCEIVER ||
                            channel.getChannelDescription().getChannelTypeDescription()
                                    .getChannelType() == ChannelType.CLIMATECONTROL_FLOOR_TRANSCEIVER) {
                        // Both floor transceiver types share one layout with STATE in bit 0 and
                        // flags in bits 5 to 1; it differs from the generic input layout, where
                        // EXTERNAL_CLOCK is bit 5 and HUMIDITY_LIMITER bit 4, here the reverse.
                        partData[0] = (byte) ((valueData[0] & 0x20) != 0 ? 1 : 0);
                        tryConvertParameter(timestamp, changesStatusValues, channel, "HUMIDITY_LIMITER", partData, notifyUnchangedStatus);
                        partData[0] = (byte) ((valueData[0] & 0x10) != 0 ? 1 : 0);
                        tryConvertParameter(timestamp, changesStatusValues, channel, "EXTERNAL_CLOCK", partData, notifyUnchangedStatus);
                        partData[0] = (byte) ((valueData[0] & 0x08) != 0 ? 1 : 0);
                        tryConvertParameter(timestamp, changesStatusValues, channel, "DEW_POINT_ALARM", partData, notifyUnchangedStatus);
                        partData[0] = (byte) ((valueData[0] & 0x04) != 0 ? 1 : 0);
                        tryConvertParameter(timestamp, changesStatusValues, channel, "EMERGENCY_OPERATION", partData, notifyUnchangedStatus);
                        partData[0] = (byte) ((valueData[0] & 0x02) != 0 ? 1 : 0);
                        tryConvertParameter(timestamp, changesStatusValues, channel, "FROST_PROTECTION", partData, notifyUnchangedStatus);
                        partData[0] = (byte) ((valueData[0] & 0x01) != 0 ? 1 : 0);
                        tryConvertParameter(timestamp, changesStatusValues, channel, "STATE", partData, notifyUnchangedStatus);
                    }
                    if (channel.getChannelDescription().getChannelTypeDescription()
                            .getChannelType() == ChannelType.MAINTENANCE) {
                        partData[0] = (byte) ((valueData[0] & 0x08) != 0 ? 1 : 0);
                        tryConvertParameter(timestamp, changesStatusValues, channel, "TEMPERATURE_LIMITER", partData, notifyUnchangedStatus);
                        partData[0] = (byte) ((valueData[0] & 0x04) != 0 ? 1 : 0);
                        tryConvertParameter(timestamp, changesStatusValues, channel, "HUMIDITY_ALARM", partData, notifyUnchangedStatus);
                        partData[0] = (byte) ((valueData[0] & 0x02) != 0 ? 1 : 0);
                        tryConvertParameter(timestamp, changesStatusValues, channel, "HEATING_COOLING", partData, notifyUnchangedStatus);
                        partData[0] = (byte) ((valueData[0] & 0x01) != 0 ? 1 : 0);
                        tryConvertParameter(timestamp, changesStatusValues, channel, "DATE_TIME_UNKNOWN", partData, notifyUnchangedStatus);
                    }
                    if (channel.getChannelDescription().getChannelTypeDescription()
                            .getChannelType() == ChannelType.HEATING_CLIMATECONTROL_TRANSCEIVER) {
                        // HEATING_CLIMATECONTROL_TRANSCEIVER reuses the VALVE_STATE flag positions
                        // in bits 7 to 4 and adds HEATING_COOLING in bit 0.
                        partData[0] = (byte) (valueData[0] >> 7);
                        tryConvertParameter(timestamp, changesStatusValues, channel, "FROST_PROTECTION", partData, notifyUnchangedStatus);

                        partData[0] = (byte) ((valueData[0] >> 6) & 1);
                        tryConvertParameter(timestamp, changesStatusValues, channel, "PARTY_MODE", partData, notifyUnchangedStatus);

                        partData[0] = (byte) ((valueData[0] >> 5) & 1);
                        tryConvertParameter(timestamp, changesStatusValues, channel, "WINDOW_STATE", partData, notifyUnchangedStatus);

                        partData[0] = (byte) ((valueData[0] >> 4) & 1);
                        tryConvertParameter(timestamp, changesStatusValues, channel, "BOOST_MODE", partData, notifyUnchangedStatus);

                        partData[0] = (byte) ((valueData[0] & 0x01) != 0 ? 1 : 0);
                        tryConvertParameter(timestamp, changesStatusValues, channel, "HEATING_COOLING", partData, notifyUnchangedStatus);
                    }
                    if (channel.getChannelDescription().getChannelTypeDescription().getChannelType()
                            == ChannelType.CLIMATECONTROL_FLOOR_DIRECT_TRANSMITTER) {
                        partData[0] = (byte) ((valueData[0] & 0x08) != 0 ? 1 : 0);
                        tryConvertParameter(timestamp, changesStatusValues, channel, "HUMIDITY_ALARM", partData, notifyUnchangedStatus);
                        partData[0] = (byte) ((valueData[0] & 0x04) != 0 ? 1 : 0);
                        tryConvertParameter(timestamp, changesStatusValues, channel, "EMERGENCY_OPERATION", partData, notifyUnchangedStatus);
                        partData[0] = (byte) ((valueData[0] & 0x02) != 0 ? 1 : 0);
                        tryConvertParameter(timestamp, changesStatusValues, channel, "FROST_PROTECTION", partData, notifyUnchangedStatus);
                        partData[0] = (byte) ((valueData[0] & 0x01) != 0 ? 1 : 0);
                        tryConvertParameter(timestamp, changesStatusValues, channel, "STATE", partData, notifyUnchangedStatus);
                    }
                    if (channel.getChannelDescription().getChannelTypeDescription()
                            .getChannelType() == ChannelType.PRESENCEDETECTOR_TRANSCEIVER) {
                        partData[0] = (byte) ((valueData[0] & 0x02) != 0 ? 1 : 0);
                        tryConvertParameter(timestamp, changesStatusValues, channel, "PRESENCE_DETECTION_STATE", partData, notifyUnchangedStatus);

                        partData[0] = (byte) ((valueData[0] & 0x01) != 0 ? 1 : 0);
                        tryConvertParameter(timestamp, changesStatusValues, channel, "PRESENCE_DETECTION_ACTIVE", partData, notifyUnchangedStatus);
                    }
                    if (channel.getChannelDescription().getChannelTypeDescription()
                            .getChannelType() == ChannelType.PASSAGE_DETECTOR_DIRECTION_TRANSMITTER) {
                        partData[0] = (byte) ((valueData[0] & 0x02) != 0 ? 1 : 0);
                        tryConvertParameter(timestamp, changesStatusValues, channel, "LAST_PASSAGE_DIRECTION", partData, notifyUnchangedStatus);

                        partData[0] = (byte) ((valueData[0] & 0x01) != 0 ? 1 : 0);
                        tryConvertParameter(timestamp, changesStatusValues, channel, "CURRENT_PASSAGE_DIRECTION", partData, notifyUnchangedStatus);
                    }
                    if (channel.getChannelDescription().getChannelTypeDescription().getChannelType()
                            == ChannelType.BLIND_TRANSMITTER ||
                            channel.getChannelDescription().getChannelTypeDescription()
                                    .getChannelType() == ChannelType.SHUTTER_TRANSMITTER) {
                        partData[0] = (byte) ((valueData[0] & 0x01) != 0 ? 1 : 0);
                        tryConvertParameter(timestamp, changesStatusValues, channel, "SELF_CALIBRATION_RESULT", partData, notifyUnchangedStatus);

                        // The configuration is requested only when SELF_CALIBRATION_RESULT was put
                        // into changesStatusValues as true, that is when it changed to true or
                        // unchanged values are being reported; the DEVICE_CONFIG_ASK command for
                        // this channel goes with send to backend.command.hmip.
                        if (changesStatusValues.containsKey("SELF_CALIBRATION_RESULT")) {
                            Object resultValue = changesStatusValues.get("SELF_CALIBRATION_RESULT");
                            if (Boolean.TRUE.equals(resultValue)) {
                                // request the configuration of the channel
                                DeviceChannelCommandDTO requestConfig = new DeviceChannelCommandDTO(accessPoint.getID(), device.getID(),
                                        channelIndex, "SELF_CALIBRATION", requestID, BackendCommandType.DEVICE_CONFIG_ASK);
                                vertx.eventBus().send("backend.command.hmip", requestConfig.toJson());
                            }
                        }
                    }
                    break;
                case SMOKE_DETECTOR_STATE:
                    // Bits 6-4 of byte 0 are the smoke detector test result and bits 1-0 the alarm
                    // status, so 0x21 gives result 2 and alarm 1.
                    partData[0] = (byte) ((valueData[0] >> 4) & 0x07);
                    tryConvertParameter(timestamp, changesStatusValues, channel, "SMOKE_DETECTOR_TEST_RESULT", partData, notifyUnchangedStatus);

                    partData[0] = (byte) (valueData[0] & 0x03);
                    tryConvertParameter(timestamp, changesStatusValues, channel, "SMOKE_DETECTOR_ALARM_STATUS", partData, notifyUnchangedStatus);
                    break;
                case LEVEL:
                    // One byte feeds LEVEL, STATE and MOTION, each through its own converter; 0xFF
                    // nulls LEVEL and STATE but leaves MOTION unchanged.
                    partData[0] = valueData[0];
                    if ((partData[0] & 0xFF) == 255) {
                        // value is invalid, so send null to the client
                        tryConvertParameter(timestamp, changesStatusValues, channel, "LEVEL", null, notifyUnchangedStatus);
                        tryConvertParameter(timestamp, changesStatusValues, channel, "STATE", null, notifyUnchangedStatus);
                    } else {
                        tryConvertParameter(timestamp, changesStatusValues, channel, "LEVEL", partData, notifyUnchangedStatus);
                        tryConvertParameter(timestamp, changesStatusValues, channel, "STATE", partData, notifyUnchangedStatus);
                        tryConvertParameter(timestamp, changesStatusValues, channel, "MOTION", partData, notifyUnchangedStatus);
                    }
                    break;
                case TWO_LEVEL_WITH_PROFILE:
                    // Each of the two level bytes has its own 0xFF marker, so one level can be
                    // null while the other is stored. Byte 2 holds PROCESS in bit 7,
                    // ACTIVITY_STATE in bits 5-4 and SECTION in bits 3-0, so 0x9A gives 1, 1 and
                    // 10.
                    partData[0] = valueData[0];
                    if ((partData[0] & 0xFF) == 255) {
                        tryConvertParameter(timestamp, changesStatusValues, channel, "LEVEL", null, notifyUnchangedStatus);
                    } else {
                        tryConvertParameter(timestamp, changesStatusValues, channel, "LEVEL", partData, notifyUnchangedStatus);
                    }
                    partData[0] = valueData[1];
                    if ((partData[0] & 0xFF) == 255) {
                        tryConvertParameter(timestamp, changesStatusValues, channel, "LEVEL_2", null, notifyUnchangedStatus);
                    } else {
                        tryConvertParameter(timestamp, changesStatusValues, channel, "LEVEL_2", partData, notifyUnchangedStatus);
                    }

                    partData[0] = (byte) ((valueData[2] >> 7) & 0x1);
                    tryConvertParameter(timestamp, changesStatusValues, channel, "PROCESS", partData, notifyUnchangedStatus);
                    partData[0] = (byte) ((valueData[2] >> 4) & 0x03);
                    tryConvertParameter(timestamp, changesStatusValues, channel, "ACTIVITY_STATE", partData, notifyUnchangedStatus);
                    partData[0] = (byte) (valueData[2] & 0xF);
                    tryConvertParameter(timestamp, changesStatusValues, channel, "SECTION", partData, notifyUnchangedStatus);
                    break;
                case LEVEL_WITH_PROFILE:
                    // Same status byte layout as TWO_LEVEL_WITH_PROFILE, but with one level that
                    // also feeds STATE, and the status byte at index 1.
                    partData[0] = valueData[0];
                    if ((partData[0] & 0xFF) == 255) {
                        tryConvertParameter(timestamp, changesStatusValues, channel, "LEVEL", null, notifyUnchangedStatus);
                        tryConvertParameter(timestamp, changesStatusValues, channel, "STATE", null, notifyUnchangedStatus);
                    } else {
                        tryConvertParameter(timestamp, changesStatusValues, channel, "LEVEL", partData, notifyUnchangedStatus);
                        tryConvertParameter(timestamp, changesStatusValues, channel, "STATE", partData, notifyUnchangedStatus);
                    }

                    partData[0] = (byte) ((valueData[1] >> 7) & 0x1);
                    tryConvertParameter(timestamp, changesStatusValues, channel, "PROCESS", partData, notifyUnchangedStatus);
                    partData[0] = (byte) ((valueData[1] >> 4) & 0x03);
                    tryConvertParameter(timestamp, changesStatusValues, channel, "ACTIVITY_STATE", partData, notifyUnchangedStatus);
                    partData[0] = (byte) (valueData[1] & 0xF);
                    tryConvertParameter(timestamp, changesStatusValues, channel, "SECTION", partData, notifyUnchangedStatus);
                    break;
                case BINARY_WITH_PROFILE:
                    // Bit 6 becomes LEVEL and STATE as 0 or 200, the product cast to a byte
                    // (0xC8); bit 7 is PROCESS and bits 3-0 are SECTION.
                    partData[0] = (byte) ((valueData[0] >> 7) & 0x1);
                    tryConvertParameter(timestamp, changesStatusValues, channel, "PROCESS", partData, notifyUnchangedStatus);
                    partData[0] = (byte) (((valueData[0] >> 6) & 0x1) * 200);
                    tryConvertParameter(timestamp, changesStatusValues, channel, "LEVEL", partData, notifyUnchangedStatus);
                    tryConvertParameter(timestamp, changesStatusValues, channel, "STATE", partData, notifyUnchangedStatus);
                    partData[0] = (byte) (valueData[0] & 0xF);
                    tryConvertParameter(timestamp, changesStatusValues, channel, "SECTION", partData, notifyUnchangedStatus);
                    break;
                case TEMPERATURE:
                    // In case of unknown temperature value: The message contains one temperature status with 0x8000
                    // dec --> translate to logical value null
                    if ((valueData[0] & 0xFF) == 128 && (valueData[1] & 0xFF) == 0) {
                        tryConvertParameter(timestamp, changesStatusValues, channel, "ACTUAL_TEMPERATURE", null, notifyUnchangedStatus);
                    } else {
                        // Otherwise the whole valueData, which may be longer than two bytes, goes
                        // to the converter, unlike TEMPERATURE_HUMIDITY, which copies exactly
                        // bytes 0 and 1.
                        tryConvertParameter(timestamp, changesStatusValues, channel, "ACTUAL_TEMPERATURE", valueData, notifyUnchangedStatus);
                    }
                    break;
                case TEMPERATURE_HUMIDITY: {
                    // two bytes temperature (0x8000 is unknown), one byte humidity (0xFF is unknown)
                    byte[] temperatureValue = new byte[2];
                    temperatureValue[0] = valueData[0];
                    temperatureValue[1] = valueData[1];
                    if ((temperatureValue[0] & 0xFF) == 128 && (temperatureValue[1] & 0xFF) == 0) {
                        tryConvertParameter(timestamp, changesStatusValues, channel, "ACTUAL_TEMPERATURE", null, notifyUnchangedStatus);
                    } else {
                        tryConvertParameter(timestamp, changesStatusValues, channel, "ACTUAL_TEMPERATURE", temperatureValue, notifyUnchangedStatus);
                    }
                    partData[0] = valueData[2];
                    if ((partData[0] & 0xFF) == 255) {
                        tryConvertParameter(timestamp, changesStatusValues, channel, "HUMIDITY", null, notifyUnchangedStatus);
                    } else {
                        tryConvertParameter(timestamp, changesStatusValues, channel, "HUMIDITY", partData, notifyUnchangedStatus);
                    }
                }
                    break;
                case BIT_GROUP_8:
                    // Bit i of byte 0 is the STATE of channel index+i for eight consecutive
                    // channels: an entry for index 3 with 0x05 sets channels 3 and 5 to 1 and
                    // channels 4 and 6 to 10 to 0. Changes already gathered for the start channel
                    // are kept at i = 0 and merged with its bit.
                    for (int i = 0; i < 8; i++) {
                        // one bit per channel, send only one channel a time to the client
                        if (changesStatusValues.size() > 0 && i != 0) {
                            DeviceChannelValuesNotificationDTO notification = new DeviceChannelValuesNotificationDTO(accessPoint.getID(),
                                    device.getID(), channelIndex, "event", requestID,
                                    BackendNotificationType.RECEIVED_STATUS_DATA, changesStatusValues);
                            vertx.eventBus().publish("backend.notification.hmip", notification.toJson());
                            changesStatusValues.clear();
                        }
                        // channelIndex and channel end on the last channel of the group, index+7,
                        // so a following entry for another index first publishes that channel's
                        // changes; an absent channel only skips its own bit.
                        channelIndex = (byte) (statusData.getChannelIndex() + i);
                        channel = device.getChannel(channelIndex);
                        if (channel == null) {
                            logger.debug("AP {}: Device {} send bit group status for non existing channel with index {}",
                                    accessPoint.getID(), device.getID(), channelIndex);
                        } else {
                            partData[0] = (byte) ((valueData[0] >> i) & 0x1);
                            tryConvertParameter(timestamp, changesStatusValues, channel, "STATE", partData, notifyUnchangedStatus);
                        }
                    }
                    break;
                case BINARY_GROUP:
                    // BINARY_GROUP decodes one byte per channel for four consecutive channels,
                    // each with the BINARY_WITH_PROFILE layout; an absent channel skips only its
                    // own byte, and the minimum length of 4 ensures bytes 0 to 3 exist.
                    for (int i = 0; i < 4; i++) {
                        if (changesStatusValues.size() > 0 && i != 0) {
                            DeviceChannelValuesNotificationDTO notification = new DeviceChannelValuesNotificationDTO(accessPoint.getID(),
                                    device.getID(), channelIndex, "event", requestID,
                                    BackendNotificationType.RECEIVED_STATUS_DATA, changesStatusValues);
                            vertx.eventBus().publish("backend.notification.hmip", notification.toJson());
                            changesStatusValues.clear();
                        }
                        channelIndex = (byte) (statusData.getChannelIndex() + i);
                        channel = device.getChannel(channelIndex);
                        if (channel == null) {
                            logger.debug("AP {}: Device {} send binary group status for invalid channel with index {}",
                                    accessPoint.getID(), device.getID(), channelIndex);
                            continue;
                        }
                        partData[0] = (byte) ((valueData[i] >> 7) & 0x1);
                        tryConvertParameter(timestamp, changesStatusValues, channel, "PROCESS", partData, notifyUnchangedStatus);
                        partData[0] = (byte) (((valueData[i] >> 6) & 0x1) * 200);
                        tryConvertParameter(timestamp, changesStatusValues, channel, "LEVEL", partData, notifyUnchangedStatus);
                        tryConvertParameter(timestamp, changesStatusValues, channel, "STATE", partData, notifyUnchangedStatus);
                        partData[0] = (byte) (valueData[i] & 0xF);
                        tryConvertParameter(timestamp, changesStatusValues, channel, "SECTION", partData, notifyUnchangedStatus);
                    }
                    break;
                case ILLUMINATION:
                    try {
                        // ILLUMINATION uses the same exponent and 14-bit mantissa encoding as
                        // POWER, so mantissa 500 with exponent 1 is 5000. The second entry of a
                        // channel goes to CURRENT_ILLUMINATION, a third back to ILLUMINATION. A
                        // one-byte entry passes the length check, but readBytes throws for it and
                        // the exception is caught and traced.
                        int exponent = (valueData[0] >> 6) & 0x3;
                        partData = ByteArrayUtils.readBytes(valueData, 0, 2);
                        partData[0] &= 0x3f; // 6 most right bits are the mantissa of the value
                        int illuminationeAsInt = ByteArrayUtils.readInt(partData, 0, partData.length);
                        String parameterName = "ILLUMINATION";
                        if (statusDataTypeOccurence == 1) {
                            // the second illumination status of a channel is the current illumination
                            parameterName = "CURRENT_ILLUMINATION";
                        }
                        if (illuminationeAsInt == 0x3FFF) {
                            // value was invalid, so we send null as value
                            tryConvertParameter(timestamp, changesStatusValues, channel, parameterName, null, notifyUnchangedStatus);
                        } else {
                            illuminationeAsInt = (int) (illuminationeAsInt * Math.pow(10, exponent));
                            partData = ByteArrayUtils.getBytes(illuminationeAsInt, 4);
                            tryConvertParameter(timestamp, changesStatusValues, channel, parameterName, partData, notifyUnchangedStatus);
                        }
                    } catch (InvalidParameterLengthException ex) {
                        logger.trace("Invalid illumination status data length", ex);
                    }
                    break;

                case COUNTER_VALUE:
                    // Bit 7 of byte 0 is PASSAGE_COUNTER_OVERFLOW and bits 6-0 the counter, so
                    // 0x85 gives overflow 1 and value 5.
                    partData[0] = (byte) ((valueData[0] >> 7) & 0x1);
                    tryConvertParameter(timestamp, changesStatusValues, channel, "PASSAGE_COUNTER_OVERFLOW", partData, notifyUnchangedStatus);
                    partData[0] = (byte) (valueData[0] & 0x7F);
                    tryConvertParameter(timestamp, changesStatusValues, channel, "PASSAGE_COUNTER_VALUE", partData, notifyUnchangedStatus);
                    break;

                case SPEED:
                    try {
                        partData = new byte[2];
                        // PASSAGE_SPEED is 11 bits, the low three bits of byte 0 followed by byte
                        // 1, with 0x7FF as the invalid marker; the minimum length of 2 covers both
                        // reads.
                        partData[0] = (byte) (valueData[0] & 0x7);
                        partData[1] = valueData[1];
                        int speedAsInt = ByteArrayUtils.readInt(partData, 0, partData.length);
                        if (speedAsInt == 0x7FF) {
                            // value was invalid, so we send null as value
                            tryConvertParameter(timestamp, changesStatusValues, channel, "PASSAGE_SPEED", null, notifyUnchangedStatus);
                        } else {
                            tryConvertParameter(timestamp, changesStatusValues, channel, "PASSAGE_SPEED", partData, notifyUnchangedStatus);
                        }
                    } catch (InvalidParameterLengthException ex) {
                        logger.trace("Invalid illumination status data length", ex);
                    }
                    break;
                case TIME_OF_OPERATION:
                    // two most significant bits are the unit, the other 14 bits the value
                    int unit = (valueData[0] >> 6) & 0x3;
                    // The value is assembled here by shifting: bytes 0x40, 0x05 give unit 1 and
                    // value 5, stored as 300, while unit 0 leaves it unscaled and 0x3fff is the
                    // invalid marker. The largest scaled value, 16382 times 86400, still fits in
                    // an int before it is re-encoded as 4 bytes.
                    int value = ((valueData[0] & 0x3f) << 8) | (valueData[1] & 0xff);
                    if (value == 0x3fff) {
                        // value was invalid, so we send null as value
                        tryConvertParameter(timestamp, changesStatusValues, channel, "TIME_OF_OPERATION", null, notifyUnchangedStatus);
                    } else {
                        switch (unit) {
                            case 1: // Minutes
                                value *= 60;
                                break;
                            case 2: // Hours
                                value *= 3600;
                                break;
                            case 3: // Days
                                value *= 86400;
                                break;
                            default:
                                break;
                        }
                        partData = ByteArrayUtils.getBytes(value, 4);
                        tryConvertParameter(timestamp, changesStatusValues, channel, "TIME_OF_OPERATION", partData, notifyUnchangedStatus);
                    }
                    break;
                case PERIOD:
                    // Two 4-byte values are built from 7 bytes: PARTY_TIME_START from bytes 0, 1,
                    // the high nibble of byte 4 and byte 5, and PARTY_TIME_END from bytes 2, 3,
                    // the low nibble of byte 4 and byte 6; a PERIOD entry also redirects the
                    // heating set point decoded in HEATING_CONTROLLER_STATE.
                    partData = new byte[4];
                    partData[0] = valueData[0];
                    partData[1] = valueData[1];
                    partData[2] = (byte) ((valueData[4] >> 4) & 0xF);
                    partData[3] = valueData[5];

                    // PARTY_TIME_START
                    tryConvertParameter(timestamp, changesStatusValues, channel, "PARTY_TIME_START", partData, notifyUnchangedStatus);

                    partData = new byte[4];
                    partData[0] = valueData[2];
                    partData[1] = valueData[3];
                    partData[2] = (byte) (valueData[4] & 0xF);
                    partData[3] = valueData[6];

                    // PARTY_TIME_END
                    tryConvertParameter(timestamp, changesStatusValues, channel, "PARTY_TIME_END", partData, notifyUnchangedStatus);
                    break;
                case FLAG_REGISTER_24:
                    // The flag bytes go to the converter as they are; this type needs 0 bytes in
                    // the length check, so any array length reaches the converter.
                    tryConvertParameter(timestamp, changesStatusValues, channel, "WEEK_PROGRAM_CHANNEL_LOCKS", valueData, notifyUnchangedStatus);
                    break;
                default:
                    break;
            }

        }
        // The last channel's changes, including channel 0's maintenance values when no status
        // entry followed them, are published once after the loop, with channelIndex naming the
        // channel they belong to.
        if (changesStatusValues.size() > 0) {
            DeviceChannelValuesNotificationDTO notification = new DeviceChannelValuesNotificationDTO(accessPoint.getID(),
                    device.getID(), channelIndex, "event", requestID,
                    BackendNotificationType.RECEIVED_STATUS_DATA, changesStatusValues);
            vertx.eventBus().publish("backend.notification.hmip", notification.toJson());
        }
    }

    /**
     * Scans every entry of the frame regardless of channel, so a PERIOD entry on any channel
     * changes how HEATING_CONTROLLER_STATE is decoded on all channels.
     */
    private static boolean containsStatusType(StatusFrame statusFrame, StatusDataType type) {
        for (StatusData data : statusFrame.getStatusData()) {
            if (data.getType().equals(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives the fewest value bytes an entry of each type must have before handleStatusFrame
     * decodes it; shorter entries are skipped. Null and types not listed need 0 bytes.
     * ENERGY_METER and ILLUMINATION need just 1 byte even though they read more, because their
     * longer reads go through readBytes and a caught exception.
     */
    private static int getMinimumValueDataLength(StatusDataType type) {
        if (type == null) {
            return 0;
        }
        switch (type) {
            case PERIOD:
                return 7;
            case BINARY_GROUP:
                return 4;
            case HEATING_CONTROLLER_STATE:
            case TWO_LEVEL_WITH_PROFILE:
            case TEMPERATURE_HUMIDITY:
                return 3;
            case LEVEL_WITH_PROFILE:
            case TEMPERATURE:
            case SPEED:
            case TIME_OF_OPERATION:
                return 2;
            case ENERGY_METER:
            case VALVE_STATE:
            case OPERATING_VOLTAGE:
            case BINARY:
            case SMOKE_DETECTOR_STATE:
            case LEVEL:
            case BINARY_WITH_PROFILE:
            case BIT_GROUP_8:
            case ILLUMINATION:
            case COUNTER_VALUE:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Converts one physical value and stores it on the channel, but only if the channel declares
     * that state parameter. A null physicalValue (an invalid value) stores null and reports it like
     * any other change. A converter returning null, or
     * throwing ConversionException, leaves the old value in place.
     */
    private static void tryConvertParameter(long timestamp, Map<String, Object> changesStatusValues, IChannel channel, String parameterName,
            byte[] physicalValue, boolean notifyUnchangedStatus) {
        StateParameter stateParameter = channel.getStateParameter(parameterName);
        // A parameter the channel does not declare is neither stored nor reported, so the decoders
        // can offer every parameter name of a status type and each channel keeps only the ones it
        // has.
        if (stateParameter != null) {
            try {
                if (physicalValue == null) {
                    // value is invalid: stored and sent to the client as null, like any other change
                    IParameterValue oldValue = channel.getParameterValue(parameterName);
                    channel.setParameterValue(parameterName, timestamp, null);
                    // Null is reported unless the stored value is already null, so repeated
                    // invalid readings are sent once; notifyUnchangedStatus overrides this.
                    if (notifyUnchangedStatus || oldValue == null || oldValue.getValue() != null) {
                        changesStatusValues.put(parameterName, null);
                    }
                } else {
                    IParameterValue oldValue = channel.getParameterValue(parameterName);
                    // The value is stored with the frame timestamp even when it equals the old
                    // one; whether it is reported is decided by equals, so 21.5 replacing 21.5 is
                    // not sent unless unchanged values are requested.
                    Object logicalValue = stateParameter.getTypeConverter().convertPhysicalToLogical(physicalValue);
                    if (logicalValue != null) {
                        channel.setParameterValue(parameterName, timestamp, logicalValue);

                        // always send data to the client, when notification of unchanged data is enabled
                        // otherwise only send data, if the new value differs from the old value
                        if (notifyUnchangedStatus || oldValue == null || (oldValue.getValue() == null || !oldValue.getValue()
                                .equals(logicalValue))) {
                            changesStatusValues.put(parameterName, logicalValue);
                        }
                    }
                }
            } catch (ConversionException ce) {
                // Value could not be converted, the parameter keeps its value.
                if (logger.isTraceEnabled()) {
                    logger.trace("Value conversion failed.", ce);
                }
            }
        }
    }

    /**
     * Turns a switch or level command addressed to the access point into a
     * CentralDeviceCommandNotificationDTO. Long and short presses map to separate command types,
     * and keystroke counter, decision value and level are masked with 0xFF so a byte -1 is
     * reported as 255.
     */
    private static void handleCentralDeviceCommand(Vertx vertx, IAccessPoint accessPoint, IDevice device, IHomeMaticIPFrame frame) {
        final String EVENT_COUNTER = "EVENT_COUNTER";
        final String DECISION_VALUE = "DECISION_VALUE";
        final String LEVEL = "LEVEL";
        CentralDeviceCommandNotificationDTO centralLinkMessage = new CentralDeviceCommandNotificationDTO();
        centralLinkMessage.setAccessPointId(accessPoint.getID());
        centralLinkMessage.setDeviceId(device.getID());

        switch (frame.getFrameType()) {
            case HMIP_APP_DIRECT_EXECUTION_COMMAND: {
                DirectExecutionCommandFrame directExecutionCommandFrame = (DirectExecutionCommandFrame) frame;
                centralLinkMessage.setChannelIndex(directExecutionCommandFrame.getChannelNumber());
                centralLinkMessage.setCentralDeviceCommandType(CentralDeviceCommandType.DIRECT_EXECUTION_COMMAND);
            }
                break;
            case HMIP_APP_UNCONDITIONAL_SWITCH_COMMAND: {
                UnconditionalSwitchCommandFrame unconditionalSwitchCommandFrame = (UnconditionalSwitchCommandFrame) frame;
                centralLinkMessage.setChannelIndex(unconditionalSwitchCommandFrame.getChannelNumber());
                if (unconditionalSwitchCommandFrame.isLongPress()) {
                    centralLinkMessage.setCentralDeviceCommandType(CentralDeviceCommandType.UNCONDITIONAL_SWITCH_COMMAND_LONG_PRESS);
                } else {
                    centralLinkMessage.setCentralDeviceCommandType(CentralDeviceCommandType.UNCONDITIONAL_SWITCH_COMMAND_SHORT_PRESS);
                }
                centralLinkMessage.putDeviceParameter(EVENT_COUNTER, unconditionalSwitchCommandFrame.getKeystrokeCounter() & 0xFF);
            }
                break;
            case HMIP_APP_CONDITIONAL_SWITCH_COMMAND: {
                ConditionalSwitchCommandFrame conditionalSwitchCommandFrame = (ConditionalSwitchCommandFrame) frame;
                centralLinkMessage.setChannelIndex(conditionalSwitchCommandFrame.getChannelNumber());
                if (conditionalSwitchCommandFrame.isLongPress()) {
                    centralLinkMessage.setCentralDeviceCommandType(CentralDeviceCommandType.CONDITIONAL_SWITCH_COMMAND_LONG_PRESS);
                } else {
                    centralLinkMessage.setCentralDeviceCommandType(CentralDeviceCommandType.CONDITIONAL_SWITCH_COMMAND_SHORT_PRESS);
                }
                centralLinkMessage.putDeviceParameter(EVENT_COUNTER, conditionalSwitchCommandFrame.getKeystrokeCounter() & 0xFF);
                centralLinkMessage.putDeviceParameter(DECISION_VALUE, conditionalSwitchCommandFrame.getDecisionValue() & 0xFF);
            }
                break;
            case HMIP_APP_LEVEL_COMMAND: {
                LevelCommandFrame levelCommandFrame = (LevelCommandFrame) frame;
                centralLinkMessage.setChannelIndex(levelCommandFrame.getChannelNumber());
                if (levelCommandFrame.isLongPress()) {
                    centralLinkMessage.setCentralDeviceCommandType(CentralDeviceCommandType.LEVEL_COMMAND_LONG_PRESS);
                } else {
                    centralLinkMessage.setCentralDeviceCommandType(CentralDeviceCommandType.LEVEL_COMMAND_SHORT_PRESS);
                }
                centralLinkMessage.putDeviceParameter(EVENT_COUNTER, levelCommandFrame.getKeystrokeCounter() & 0xFF);
                centralLinkMessage.putDeviceParameter(LEVEL, levelCommandFrame.getLevel() & 0xFF);
            }
                break;
            default:
                // The caller invokes this only for the four types above, so UNKNOWN is never set
                // from there; it would carry no channel index.
                centralLinkMessage.setCentralDeviceCommandType(CentralDeviceCommandType.UNKNOWN);
                break;
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Central device command received: " + centralLinkMessage.toString());
        }
        // Published, so every subscriber of central.device.command.subsystems receives the
        // command.
        vertx.eventBus().publish("central.device.command.subsystems", centralLinkMessage.toJson());
    }

    /**
     * Matches a service frame against a running service request and, for REPORT_DEVICE_INFO or
     * REPORT_STATISTICS, decodes its data through the device's service description. Unmatched
     * frames keep caller "event" and the incoming requestID, so their reports are published with
     * request ID -1.
     */
    private static void handleServiceFrame(ShareableHMIPAccessPoint accessPoint, long timestamp, IDevice device, int requestID,
            ServiceFrame serviceFrame, Vertx vertx) {
        boolean isResponseAndFinished = false;
        boolean hasData = false;
        String callerID = "event";
        TransactionManager transactionManager = accessPoint.getTransactionManager();
        Object lastTask = transactionManager.getCurrentTask();
        // check, if transaction waits for an answer
        if (lastTask != null && lastTask instanceof SendFrameCommand) {
            SendFrameCommand sendFrameTask = (SendFrameCommand) lastTask;
            if (sendFrameTask.getFrame() instanceof ServiceFrame) {
                // frame is ServiceFrame, check for sequence number of the frame
                ServiceFrame sendServiceFrame = (ServiceFrame) sendFrameTask.getFrame();
                ApplicationHeader requestHeader = (ApplicationHeader) sendServiceFrame.getHeader();
                ApplicationHeader responseHeader = (ApplicationHeader) serviceFrame.getHeader();
                if (requestHeader.getApplicationSequencenumber() == responseHeader.getApplicationSequencenumber()) {
                    // A response counts only when the sent service type accepts the received one
                    // via isAcknowledgment and the sequence numbers match. Caller and request ID
                    // are read before finishing, and the timer is cancelled even when
                    // taskFinishedSuccessfully returns false and the transaction stays open.
                    if (sendServiceFrame.getServiceType().isAcknowledgment(serviceFrame.getServiceType())) {
                        callerID = transactionManager.getCurrentTransactionCallerID();
                        requestID = transactionManager.getCurrentTransactionRequestID();
                        vertx.cancelTimer(transactionManager.getTimerID());
                        if (transactionManager.taskFinishedSuccessfully()) {
                            requestID = transactionManager.finishTransaction();
                            isResponseAndFinished = true;
                        }
                        if (!transactionManager.isIdle()) {
                            startNextTask(accessPoint, vertx);
                        }
                    }
                }
            }
        }

        byte[] serviceData = serviceFrame.getServiceData();
        HashMap<String, Object> reportValues = new HashMap<>();
        // Only these two report types are decoded; any other service type yields at most a
        // RESPONSE_ACK, and nothing while its transaction is still open.
        switch (serviceFrame.getServiceType()) {
            case REPORT_DEVICE_INFO:
                hasData = true;
                break;
            case REPORT_STATISTICS:
                hasData = true;
                break;
            default:
                break;
        }

        // fill report values with parsed data
        if (hasData) {
            ConfigurationDescription serviceDesription = device.getDeviceDescription().getServiceDescription();
            for (ConfigurationParameter parameter : serviceDesription.getParameters()) {
                // Only parameters whose list number equals the received service type's value
                // belong to this report.
                if (parameter.getListNumber() != serviceFrame.getServiceType().getValue()) {
                    continue;
                }
                ITypeConverter converter = parameter.getTypeConverter();
                // The byte count covers partial bytes: one extra when a bit length or bit index is
                // set, and another when the bits cross a byte boundary, so lengthByte 0, indexBit
                // 6, lengthBit 4 reads 2 bytes from indexByte.
                int numberOfBytes = parameter.getLengthByte();
                if (parameter.getLengthBit() != 0 || parameter.getIndexBit() != 0) {
                    numberOfBytes++;
                }
                if (parameter.getLengthBit() + parameter.getIndexBit() > 8) {
                    numberOfBytes++;
                }
                try {
                    byte[] parameterData = ByteArrayUtils.readBytes(serviceData, parameter.getIndexByte(), numberOfBytes);
                    // The raw bytes pass through the parameter's shiftPhysicalToLogical and then
                    // its converter; a parameter whose read or conversion throws is logged and
                    // left out, while the rest of the report is still sent.
                    parameterData = parameter.shiftPhysicalToLogical(parameterData);
                    Object value = converter.convertPhysicalToLogical(parameterData);
                    reportValues.put(parameter.getName(), value);
                } catch (InvalidParameterLengthException | ConversionException ex) {
                    logger.debug("AP {}: Device {}: Service Parmeter {} could not be parsed: {}", accessPoint.getID(), device.getID(),
                            parameter.getName(), ex.getMessage());
                }
            }

            // RESPONSE_SERVICE_DATA_FINISHED tells the client the report also completed its
            // transaction; RESPONSE_SERVICE_DATA is used otherwise, including for unmatched
            // reports.
            DeviceValuesNotificationDTO notification = new DeviceValuesNotificationDTO(accessPoint.getID(), device.getID(), callerID,
                    requestID, isResponseAndFinished ? BackendNotificationType.RESPONSE_SERVICE_DATA_FINISHED
                    : BackendNotificationType.RESPONSE_SERVICE_DATA, reportValues);
            vertx.eventBus().publish("backend.notification.hmip", notification.toJson());
        } else if (isResponseAndFinished) {
            transactionEnded(vertx, accessPoint, callerID, requestID, BackendNotificationType.RESPONSE_ACK);
        }
    }

    /**
     * Publishes the outcome of a transaction to every subscriber of backend.notification.hmip,
     * identified by the transaction's caller ID and request ID.
     */
    private static void transactionEnded(Vertx vertx, ShareableHMIPAccessPoint accessPoint, String callerID, int requestID,
            BackendNotificationType notificationType) {
        AccessPointNotificationDTO notification = new AccessPointNotificationDTO(accessPoint.getID(), callerID, requestID, notificationType);
        vertx.eventBus().publish("backend.notification.hmip", notification.toJson());
    }

    /**
     * Sends a StartWorkerDTO for this access point to rf.out.hmip; the handlers call it after
     * queuing a transaction or when the transaction manager is not idle after a task ended.
     */
    private static void startNextTask(ShareableHMIPAccessPoint accessPoint, Vertx vertx) {
        vertx.eventBus().send("rf.out.hmip", new StartWorkerDTO(accessPoint.getID()).toJson());
    }

    /**
     * Asks the persistence.hmip address to save the device by ID; it is called after inclusion and
     * after OTAU update-state changes, and send delivers it to a single consumer.
     */
    private static void startSaveDevice(IDevice device, Vertx vertx) {
        PersistenceDeviceCommandDTO commandDTO = new PersistenceDeviceCommandDTO(PersistenceCommandType.PERSISTENCE_COMMAND_SAVE_DEVICE,
                device.getID());
        vertx.eventBus().send("persistence.hmip", commandDTO.toJson());
    }
}
