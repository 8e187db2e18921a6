/*
 * Runs on each tick of a Vert.x periodic timer for one access point. While that access point is
 * connected, every included device with a nonzero timeout interval is checked against its last
 * cyclic telegram time, or against the handler's creation time when no telegram has been seen. An
 * overdue device gets UNREACH set to true on channel 0, and two notifications are published on the
 * event bus, but only if UNREACH was not already true.
 */
package de.eq3.cbcs.server.core.devicemanagement;

import de.eq3.cbcs.devicemanagement.HMIPDevice;
import de.eq3.cbcs.devicemanagement.IParameterValue;
import de.eq3.cbcs.devicemanagement.InclusionState;
import de.eq3.cbcs.util.EQ3LoggerFactory;
import de.eq3.cbcs.util.IEQ3Logger;
import de.eq3.cbcs.vertx.eventbus.dto.notification.BackendNotificationType;
import de.eq3.cbcs.vertx.eventbus.dto.notification.DeviceChannelValuesNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.DeviceNotificationDTO;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The CyclicListenerPeriodicTimerHandler is executed periodically for an
 * access point and marks included devices as unreachable whose cyclic
 * messages are overdue.
 */
public class CyclicListenerPeriodicTimerHandler implements Handler<Long> {

    private final ShareableHMIPAccessPoint accessPoint;
    private final Vertx vertx;

    private static IEQ3Logger log = EQ3LoggerFactory
            .getLogger(CyclicListenerPeriodicTimerHandler.class);

    /*
     * Start Timestamp for devices that have not received a cyclic message
     * yet.
     */
    private final long startTimeStamp;

    public CyclicListenerPeriodicTimerHandler (
        final Vertx vertx,
        final ShareableHMIPAccessPoint accessPoint) {
        this.accessPoint = accessPoint;
        this.vertx = vertx;

        // Taking the time at construction means a device that has never sent a cyclic telegram is
        // first flagged one full interval after the handler was created: with an interval of
        // 184000 ms, not before 184 s have passed.
        this.startTimeStamp = System.currentTimeMillis();
    }

    /**
     * The timer ID is not used. No device is checked or flagged while the access point is
     * disconnected.
     */
    @Override
    public void handle (final Long timerID) {
        // Get Devices for this Access Point
        if (this.accessPoint.isConnected()) {
            final Collection<HMIPDevice> devices = this.accessPoint
                    .getDeviceMap().values();

            // Read once per pass, so every device is compared against the same instant, which is
            // also stored as the UNREACH timestamp.
            final long now = System.currentTimeMillis();

            // An exception skips only the device that caused it; the pass goes on with the next.
            for (final HMIPDevice device : devices) {
                try {
                    if (device.getInclusionState() != InclusionState.INCLUDED) {
                        continue;
                    }
                    // A zero interval means no timeout applies, which is what the timeout
                    // calculation yields when cyclic info messages are switched off.
                    if (device.getCyclicTimeoutInterval() == 0) {
                        continue;
                    }

                    boolean isUnreach = false;
                    // With a last telegram at 1,000,000 ms and an interval of 184,000 ms, the
                    // device becomes overdue once now exceeds 1,184,000; the comparison is strict,
                    // so at exactly that instant the device still counts as reachable.
                    if (device.isLastCyclicInfoTelegramTimestampSet()) {
                        // Check if the last cyclic message is overdue
                        if (now > (device.getLastCyclicInfoTelegramTimestamp()
                                + device.getCyclicTimeoutInterval())) {
                            isUnreach = true;
                        }
                    } else {
                        // Use start time stamp as Plan B if the device has
                        // not been communicating
                        if (now > (this.startTimeStamp + device
                                .getCyclicTimeoutInterval())) {
                            isUnreach = true;
                        }
                    }

                    if (isUnreach) {
                        // Mark as Unreach via parameter set of channel 0
                        final IParameterValue currentValue = device
                                .getChannel(0).getParameterValue("UNREACH");
                        // Skipping devices already marked keeps the notifications below from being
                        // published again on every tick.
                        if ((currentValue != null)
                                && (Boolean) currentValue.getValue()) {
                            continue;
                        }
                        if (CyclicListenerPeriodicTimerHandler.log
                                .isDebugEnabled()) {
                            CyclicListenerPeriodicTimerHandler.log.debug(
                                    "AP {}: Device {}: Set UNREACH",
                                    this.accessPoint.getID(), device.getID());
                        }
                        device.getChannel(0).setParameterValue(
                                "UNREACH", now, Boolean.TRUE);

                        final Map<String, Object> map = new HashMap<>();
                        map.put("UNREACH", Boolean.TRUE);

                        // Update remote clients
                        final DeviceChannelValuesNotificationDTO notif = new DeviceChannelValuesNotificationDTO(
                                this.accessPoint.getID(), device.getID(), 0,
                                "event", -1,
                                BackendNotificationType.RECEIVED_STATUS_DATA,
                                map);
                        // publish delivers to every consumer of the address; the channel-value
                        // message goes out first, then the device-level UNREACH notification.
                        this.vertx.eventBus().publish(
                                "backend.notification.hmip", notif.toJson());

                        // or as device notification
                        final DeviceNotificationDTO notification = new DeviceNotificationDTO(
                                this.accessPoint.getID(), device.getID(),
                                "event", -1, BackendNotificationType.UNREACH);

                        this.vertx.eventBus().publish(
                                "backend.notification.hmip",
                                notification.toJson());
                    }
                } catch (final Exception e) {
                    // Failures are logged only at trace level; the device is checked again on the
                    // next tick.
                    if (CyclicListenerPeriodicTimerHandler.log.isTraceEnabled()) {
                        CyclicListenerPeriodicTimerHandler.log.trace("CyclicListenerPeriodicTimerHandler: Exception caught while handling cylic timeout.", e);
                    }
                }
            }
        }
    }
}
