package de.eq3.cbcs.server.core.devicemanagement;

import io.vertx.core.shareddata.Shareable;

/**
 * Entry of the access point blacklist (local map server.hmip.core.access.point.blacklist): the
 * access point, when it was put on the list, why, and the id of the timer that lifts the entry.
 */
public class ShareableAccessPointBlackListItem implements Shareable {

    /**
     * Why an access point is on the blacklist.
     */
    public enum BlackListReason {
        /** The access point takes part in an access point exchange. */
        AP_EXCHANGE
    }

    /**
     * All fields are final, so one instance can be read from several verticles without copying.
     */
    private final String accessPointId;
    private final long start;
    private final long timerId;
    private final BlackListReason reason;

    /**
     * @param accessPointId the blacklisted access point
     * @param start time of blacklisting in ms since the epoch
     * @param timerId the Vert.x timer that lifts the entry, 0 for none
     * @param reason why the access point is blacklisted
     */
    public ShareableAccessPointBlackListItem(final String accessPointId, final long start,
            final long timerId, final BlackListReason reason) {
        this.accessPointId = accessPointId;
        this.start = start;
        this.timerId = timerId;
        this.reason = reason;
    }

    /**
     * 0 means no timer was started for this entry, so there is nothing to cancel.
     */
    public long getTimerId() {
        return timerId;
    }
}
