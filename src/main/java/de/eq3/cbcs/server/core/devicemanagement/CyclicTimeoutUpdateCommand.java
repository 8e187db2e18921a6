/*
 * Recomputes a device's cyclic timeout interval, in milliseconds, when configuration parameters of
 * its channel 0 change. executeCommand returns early unless the channel is 0, the device is in the
 * shared device map and at least one of the four cyclic-info parameters is in the changed set.
 * When all four values are in that set, the interval is computed and stored at once. Otherwise the
 * device's configuration is requested from persistence over the event bus, and the reply handler
 * computes and stores the interval. In that handler a missing value, failed reply or exception
 * schedules a retry after 60 s, and the persistenceRequestRetried flag limits each command
 * instance to a single retry.
 */
package de.eq3.cbcs.server.core.devicemanagement;

import de.eq3.cbcs.devicemanagement.IDevice;
import de.eq3.cbcs.hmipcommand.AbstractObjectModelCommand;
import de.eq3.cbcs.server.core.vertx.dto.persistence.PersistenceCommandType;
import de.eq3.cbcs.server.core.vertx.dto.persistence.PersistenceDeviceChannelCommandDTO;
import de.eq3.cbcs.util.EQ3LoggerFactory;
import de.eq3.cbcs.util.IEQ3Logger;

import io.vertx.core.AsyncResult;
import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.eventbus.Message;
import io.vertx.core.json.JsonObject;
import io.vertx.core.shareddata.LocalMap;

import java.util.Map;

/**
 * Updates the cyclic timeout on a device, depending on configuration
 * parameters that influence the devices cyclic broadcast interval period.
 *
 */
public class CyclicTimeoutUpdateCommand extends AbstractObjectModelCommand {

    private static IEQ3Logger log = EQ3LoggerFactory
            .getLogger(CyclicTimeoutUpdateCommand.class);

    /**
     * Protected, so it can be read from subclasses, which pass it to sendConfigurationDataRequest.
     */
    protected final String deviceID;
    private final Vertx vertx;
    private final int channelIndex;
    /**
     * Maps parameter names to new values; the four cyclic-info values must be Numbers, otherwise
     * the cast fails and the persistence path is taken.
     */
    private final Map<String, Object> changedConfigParams;

    /**
     * Set by the first retry and never cleared, so one command instance retries at most once,
     * however many requests it sends.
     */
    private boolean persistenceRequestRetried = false;

    public CyclicTimeoutUpdateCommand (
        final Vertx vertx,
        final String deviceID,
        final int channelIndex,
        final Map<String, Object> changedConfigParams) {
        this.vertx = vertx;
        this.deviceID = deviceID;
        this.channelIndex = channelIndex;
        this.changedConfigParams = changedConfigParams;

    }

    /**
     * Always returns true, including on every early exit; the persistence dialog, if started,
     * completes after this method returns.
     */
    @Override
    public boolean executeCommand () {
        final LocalMap<String, IDevice> devMap = this.vertx.sharedData()
                .getLocalMap("devicemanagement.hmip.devices");

        if (this.channelIndex != 0) {
            // Nothing to do if non-master channel touched
            return true;
        }

        // This service works only with locally included devices
        final IDevice dev = devMap.get(this.deviceID);
        if (dev == null) {
            return true;
        }

        // If none of the config data that belongs to the timer has been
        // touched,
        // we can as well return
        if (!this.changedConfigParams
                .containsKey("CYCLIC_INFO_MSG")
                && !this.changedConfigParams
                        .containsKey("CYCLIC_INFO_MSG_DIS")
                && !this.changedConfigParams.containsKey(
                        "CYCLIC_INFO_MSG_DIS_UNCHANGED")
                && !this.changedConfigParams.containsKey(
                        "CYCLIC_INFO_MSG_OVERDUE_THRESHOLD")) {
            // Our parameters are not in the changed set
            return true;
        }

        // Reached when any of the four keys is present; containsKey also counts a key mapped to
        // null, which makes the immediate update return false and fall back to persistence.
        final boolean updatePerformed = this.tryImmediateTimerUpdate(
                this.changedConfigParams, this.deviceID);

        // If, say, only CYCLIC_INFO_MSG_OVERDUE_THRESHOLD changed, the other three values are
        // unknown here, so the full stored configuration is fetched.
        if (!updatePerformed) {
            // Do the dialog with persistence
            this.sendConfigurationDataRequest(this.deviceID);
        }

        return true;
    }

    /**
     * Returns false when any value is missing or an exception occurs, so the caller asks
     * persistence. Returns true even if the device has left the map in the meantime, in which case
     * nothing is stored.
     */
    private boolean tryImmediateTimerUpdate (
        final Map<String, Object> changedConfigParams,
        final String deviceID) {
        try {
            final Number active = (Number) changedConfigParams
                    .get("CYCLIC_INFO_MSG");
            final Number infoMsgDis = (Number) changedConfigParams
                    .get("CYCLIC_INFO_MSG_DIS");
            final Number infoMsgDisUnchanged = (Number) changedConfigParams
                    .get("CYCLIC_INFO_MSG_DIS_UNCHANGED");
            final Number overdueThreshold = (Number) changedConfigParams
                    .get("CYCLIC_INFO_MSG_OVERDUE_THRESHOLD");

            if ((active == null) || (infoMsgDis == null)
                    || (infoMsgDisUnchanged == null)
                    || (overdueThreshold == null)) {
                return false;
            }

            final IDevice device = (IDevice) this.vertx.sharedData()
                    .getLocalMap(
                            "devicemanagement.hmip.devices")
                    .get(deviceID);
            if (device != null) {
                device.setCyclicTimeoutInterval(this.calculateTimeout(
                        active.intValue(), infoMsgDis.intValue(),
                        infoMsgDisUnchanged.intValue(),
                        overdueThreshold.intValue()));
            }

            return true;
        } catch (final Exception e) {
            CyclicTimeoutUpdateCommand.log
                    .debug("Caught exception on timer update. Switching to Plan-B");
            return false;
        }

    }

    /**
     * Protected, so a subclass can start the persistence dialog directly; the retry thread calls
     * this method too. send delivers the load request for channel 0 to one consumer of the
     * address, and the reply or the failure goes to a new response handler.
     */
    protected void sendConfigurationDataRequest (final String deviceID) {
        final PersistenceDeviceChannelCommandDTO commandDTO = new PersistenceDeviceChannelCommandDTO(
                PersistenceCommandType.PERSISTENCE_COMMAND_LOAD_DEVICE_CONFIGURATION,
                deviceID, 0);

        this.vertx.eventBus().send(
                "persistence.hmip", commandDTO
                        .toJson(),
                new GetConfigurationResponseHandler(deviceID));
    }

    /**
     * Response handler task for the persistence data requests.
     *
     *
     */
    private class GetConfigurationResponseHandler
        implements Handler<AsyncResult<Message<JsonObject>>> {

        /**
         * Set from the argument of sendConfigurationDataRequest; the retry itself resends with the
         * outer command's deviceID.
         */
        private final String deviceID;

        public GetConfigurationResponseHandler (final String deviceID) {
            this.deviceID = deviceID;
        }

        @Override
        public void handle (final AsyncResult<Message<JsonObject>> event) {

            try {
                // With Vert.x, a failed reply has a null result. Like a missing parameter, it
                // schedules the single retry.
                if ((event != null) && (event.result() != null)
                        && (event.result().body() != null)) {
                    // JSON numbers arrive as Number objects; intValue truncates any fractional
                    // value.
                    final Map<String, Object> configValuesMap = event.result()
                            .body().getMap();

                    int active = 0;
                    int infoMsgDis = 0;
                    int infoMsgDisUnchanged = 0;
                    int overdueThreshold = 0;

                    // The four values are checked in order; the first one missing schedules the
                    // retry and returns, which leaves the device's current interval untouched.
                    Number temp = (Number) configValuesMap
                            .get("CYCLIC_INFO_MSG");
                    if (temp == null) {
                        if (CyclicTimeoutUpdateCommand.log.isTraceEnabled()) {
                            CyclicTimeoutUpdateCommand.log.trace("No value for parameter CYCLIC_INFO_MSG. Skipping cyclic timeout calculation.");
                        }
                        CyclicTimeoutUpdateCommand.this
                                .scheduleConfigurationDataRequestRetry();
                        return;
                    }
                    active = temp.intValue();
                    temp = (Number) configValuesMap
                            .get("CYCLIC_INFO_MSG_DIS");
                    if (temp == null) {
                        if (CyclicTimeoutUpdateCommand.log.isTraceEnabled()) {
                            CyclicTimeoutUpdateCommand.log.trace("No value for parameter CYCLIC_INFO_MSG_DIS. Skipping cyclic timeout calculation.");
                        }
                        CyclicTimeoutUpdateCommand.this
                                .scheduleConfigurationDataRequestRetry();
                        return;
                    }
                    infoMsgDis = temp.intValue();
                    temp = (Number) configValuesMap
                            .get("CYCLIC_INFO_MSG_DIS_UNCHANGED");
                    if (temp == null) {
                        if (CyclicTimeoutUpdateCommand.log.isTraceEnabled()) {
                            CyclicTimeoutUpdateCommand.log.trace("No value for parameter CYCLIC_INFO_MSG_DIS_UNCHANGED. Skipping cyclic timeout calculation.");
                        }
                        CyclicTimeoutUpdateCommand.this
                                .scheduleConfigurationDataRequestRetry();
                        return;
                    }
                    infoMsgDisUnchanged = temp.intValue();
                    temp = (Number) configValuesMap
                            .get("CYCLIC_INFO_MSG_OVERDUE_THRESHOLD");
                    if (temp == null) {
                        if (CyclicTimeoutUpdateCommand.log.isTraceEnabled()) {
                            CyclicTimeoutUpdateCommand.log.trace("No value for parameter CYCLIC_INFO_MSG_OVERDUE_THRESHOLD. Skipping cyclic timeout calculation.");
                        }
                        CyclicTimeoutUpdateCommand.this
                                .scheduleConfigurationDataRequestRetry();
                        return;
                    }
                    overdueThreshold = temp.intValue();

                    // Do the timer calculation
                    final long timeout = CyclicTimeoutUpdateCommand.this
                            .calculateTimeout(active, infoMsgDis,
                                    infoMsgDisUnchanged, overdueThreshold);

                    // The device is looked up only after the reply arrives; if it has left the map
                    // by then, the computed interval is dropped.
                    final IDevice dev = (IDevice) CyclicTimeoutUpdateCommand.this.vertx
                            .sharedData()
                            .getLocalMap(
                                    "devicemanagement.hmip.devices")
                            .get(deviceID);
                    if (dev != null) {
                        dev.setCyclicTimeoutInterval(timeout);
                    }

                } else {
                    if (CyclicTimeoutUpdateCommand.log.isDebugEnabled()) {
                        CyclicTimeoutUpdateCommand.log
                                .debug("Received null event or body from persistence.");
                    }
                    CyclicTimeoutUpdateCommand.this
                            .scheduleConfigurationDataRequestRetry();
                }
            } catch (final Exception e) {
                // Exceptions, such as a value that is not a Number, are treated like a missing
                // value and also schedule the retry.
                if (CyclicTimeoutUpdateCommand.log.isDebugEnabled()) {
                    CyclicTimeoutUpdateCommand.log.debug(
                            "Caught exception on timer update.", e);
                }

                CyclicTimeoutUpdateCommand.this
                        .scheduleConfigurationDataRequestRetry();
                return;
            }
        }
    }

    /**
     * With CYCLIC_INFO_MSG nonzero, the interval is 184000 ms times the product of each of the
     * other three values plus one. For example, values 2, 1 and 3 give 3 * 2 * 4 = 24 steps, or
     * 4,416,000 ms (4416 s).
     */
    private long calculateTimeout (
        final int active,
        final int infoMsgDis,
        final int infoMsgDisUnchanged,
        final int overdueThreshold) {
        long timeout = 0;

        // A zero CYCLIC_INFO_MSG yields 0, which the periodic timeout check treats as no timeout.
        if (active != 0) {
            timeout = (infoMsgDis + 1) * (infoMsgDisUnchanged + 1)
                    * (overdueThreshold + 1);
            // Milliseconds per interval step
            timeout = 184000L * timeout;
        }
        // The logged value is in whole seconds; integer division drops the remainder.
        if (CyclicTimeoutUpdateCommand.log.isTraceEnabled()) {
            CyclicTimeoutUpdateCommand.log
                    .trace("CyclicTimeoutUpdateCommand: Calculated timeout is [s]:"
                            + (timeout / 1000));
        }

        return timeout;
    }

    /**
     * The first call sets the flag and starts the delayed resend. Any later call on the same
     * instance, such as when the resent request fails too, only logs and returns.
     */
    private void scheduleConfigurationDataRequestRetry () {
        if (this.persistenceRequestRetried) {
            if (CyclicTimeoutUpdateCommand.log.isTraceEnabled()) {
                CyclicTimeoutUpdateCommand.log
                        .trace("Requesting configuration data from persistence failed again. Aborting.");
            }
            return;
        } else {
            this.persistenceRequestRetried = true;
        }

        // Sleeping on a new thread keeps the calling thread, which may be the one running the
        // reply handler, from blocking during the 60 s wait; the request is then sent from this
        // new thread.
        new Thread() {
            @Override
            public void run () {
                try {
                    // Wait a bit for persistence..
                    Thread.sleep(60000);
                    CyclicTimeoutUpdateCommand.this
                            .sendConfigurationDataRequest(CyclicTimeoutUpdateCommand.this.deviceID);
                } catch (final InterruptedException e) {
                    if (CyclicTimeoutUpdateCommand.log.isTraceEnabled()) {
                        CyclicTimeoutUpdateCommand.log.trace("Caught exception while waiting for configuration data request retry.", e);
                    }
                }
            }
        }.start();
    }
}
