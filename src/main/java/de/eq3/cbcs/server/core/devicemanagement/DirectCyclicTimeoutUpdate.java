package de.eq3.cbcs.server.core.devicemanagement;

import io.vertx.core.Vertx;

import java.util.HashMap;

/**
 * This variant of the {@link CyclicTimeoutUpdateCommand} always requests the
 * configuration from persistence to calculate and set the cyclic timeout.
 *
 *
 */
public class DirectCyclicTimeoutUpdate extends CyclicTimeoutUpdateCommand {

    /**
     * Uses channel 0 and an empty change map, so the immediate-update path never applies.
     */
    public DirectCyclicTimeoutUpdate (
        final Vertx vertx,
        final String deviceID) {
        super(vertx, deviceID, 0, new HashMap<String, Object>());
    }

    /**
     * Does nothing and returns false. The update runs only through
     * calculateAndSetCyclicTimeoutInterval.
     */
    @Override
    public boolean executeCommand () {
        return false;
    }

    /**
     * Always loads the configuration from persistence, with at most one retry if values are
     * missing.
     */
    public void calculateAndSetCyclicTimeoutInterval () {
        this.sendConfigurationDataRequest(this.deviceID);
    }
}
