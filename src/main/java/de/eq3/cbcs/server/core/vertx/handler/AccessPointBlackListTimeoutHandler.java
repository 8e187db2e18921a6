/*
 * Keeps an access point on the shared blacklist for a limited time. startTimeout writes an entry
 * holding a fresh Vert.x timer id, and when that timer fires, this same object acts as the timer
 * handler and removes the entry. Calling startTimeout again restarts the window instead of adding
 * a second timer.
 */
package de.eq3.cbcs.server.core.vertx.handler;

import static de.eq3.cbcs.server.core.vertx.dto.EventBusObjectIdentifier.SHARED_MAP_HMIP_ACCESSPOINTID_BLACKLIST;

import de.eq3.cbcs.server.core.devicemanagement.ShareableAccessPointBlackListItem;
import de.eq3.cbcs.util.EQ3LoggerFactory;
import de.eq3.cbcs.util.IEQ3Logger;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.shareddata.LocalMap;

public class AccessPointBlackListTimeoutHandler implements Handler<Long> {
    IEQ3Logger logger = EQ3LoggerFactory.getLogger(AccessPointBlackListTimeoutHandler.class);

    /**
     * 10 * 60 * 1000 = 600000 milliseconds, the unit that Vertx.setTimer expects. The int product
     * fits easily before it is widened to long.
     */
    private static final long BLACKLIST_TIMEOUT = 10 * 60 * 1000; // 10 minutes
    /**
     * Because the map is opened by its shared name, entries written here can also be removed by
     * other handlers, for example when an exchange finishes.
     */
    private final LocalMap<String, ShareableAccessPointBlackListItem> blackListAccessPoints;
    private final String accessPointId;
    private final Vertx vertx;

    public AccessPointBlackListTimeoutHandler(final String accessPointId, final Vertx vertx) {
        super();
        this.accessPointId = accessPointId;
        this.vertx = vertx;
        blackListAccessPoints =
                vertx.sharedData().getLocalMap(SHARED_MAP_HMIP_ACCESSPOINTID_BLACKLIST);
    }

    /**
     * Nothing is blacklisted until this is called; the constructor only opens the map.
     */
    public void startTimeout() {
        // Check if an entry for this access point id already exists
        if (blackListAccessPoints.keySet().contains(accessPointId)) {
            // Entry already exists. Cancel its running timer, the entry
            // is replaced below.
            ShareableAccessPointBlackListItem blackListItem =
                    blackListAccessPoints.get(accessPointId);
            // A timer id of 0 counts as "no timer", so only a real id is cancelled. Without the
            // cancel, the old timer would still fire and handle would remove the new entry early.
            if (blackListItem.getTimerId() != 0) {
                vertx.cancelTimer(blackListItem.getTimerId());
            }
        }
        // Add the access point to the blacklist
        long timerId = vertx.setTimer(BLACKLIST_TIMEOUT, AccessPointBlackListTimeoutHandler.this);
        ShareableAccessPointBlackListItem blackListItem =
                new ShareableAccessPointBlackListItem(accessPointId,
                        System.currentTimeMillis(), timerId,
                        ShareableAccessPointBlackListItem.BlackListReason.AP_EXCHANGE);
        // Put the entry into the blacklist
        blackListAccessPoints.put(accessPointId, blackListItem);
    }

    @Override
    public void handle(final Long timerID) {
        // Removes the entry whatever timer id fired, and logs the stored id next to the fired one.
        // If the entry is already gone, for example removed by the exchange handler, nothing
        // happens.
        if (blackListAccessPoints.keySet().contains(accessPointId)) {
            logger.debug(
                    "AP {}: blacklist timeout occured but the timer id {}, expected timer id {}",
                    accessPointId, timerID, blackListAccessPoints.get(accessPointId).getTimerId());
            blackListAccessPoints.remove(accessPointId);
        }
    }
}
