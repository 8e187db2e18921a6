package de.eq3.cbcs.server.core.devicemanagement;

import de.eq3.cbcs.devicemanagement.HMIPAccessPoint;

import io.vertx.core.shareddata.Shareable;

/**
 * An access point that can be kept in the local map devicemanagement.hmip.accesspoints. Vert.x
 * hands out the same instance to every reader, so all verticles see one device map and one
 * transaction queue.
 */
public class ShareableHMIPAccessPoint extends HMIPAccessPoint implements Shareable {

    /**
     * Adds no state of its own; it only makes the access point storable in a Vert.x local map.
     */
    public ShareableHMIPAccessPoint(String id, String address) {
        super(id, address);
    }
}
