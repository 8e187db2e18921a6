package de.eq3.cbcs.server.core.framehandling;

import de.eq3.cbcs.devicemanagement.IDevice;
import de.eq3.cbcs.server.core.devicemanagement.ShareableHMIPAccessPoint;
import de.eq3.cbcs.server.core.vertx.dto.ts.TransactionSubsystemBaseCommandDTO;
import de.eq3.cbcs.server.core.vertx.dto.ts.TransactionSubsystemCommandType;
import de.eq3.cbcs.util.EQ3LoggerFactory;
import de.eq3.cbcs.util.IEQ3Logger;

import io.vertx.core.Vertx;

/**
 * Network management steps the application frame handler takes part in.
 */
public class HMIPNetworkManagementHandler {
    private static IEQ3Logger logger = EQ3LoggerFactory.getLogger(HMIPNetworkManagementHandler.class);

    /**
     * Completes the reinclusion of a known device. A device asks to be included again after it
     * was reset to factory settings, so it has lost the configuration and links the server keeps
     * for it: they are marked pending and the transaction subsystem is asked to send them.
     */
    public static void handleReinclude(Vertx vertx, ShareableHMIPAccessPoint accessPoint, IDevice device) {
        // The guard skips reading the inclusion state when debug logging is off.
        if (logger.isDebugEnabled()) {
            logger.debug("AP {}: Reinclusion of device {} ({}), resend its pending data", accessPoint.getID(), device.getID(),
                    device.getInclusionState());
        }
        // Set before the command is sent, so the flag is already in place when the transaction
        // subsystem acts on it.
        device.setTransmissionPending(true);
        TransactionSubsystemBaseCommandDTO commandDTO = new TransactionSubsystemBaseCommandDTO(accessPoint.getID(), device.getID(),
                TransactionSubsystemCommandType.PENDING_DATA_COMMAND_START);
        // Sent as fire and forget: no reply is awaited, and delivery failures are not reported
        // here.
        vertx.eventBus().send("transaction.subsystem", commandDTO.toJson());
    }
}
