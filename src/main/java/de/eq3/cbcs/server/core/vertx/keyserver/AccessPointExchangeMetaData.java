package de.eq3.cbcs.server.core.vertx.keyserver;

import io.vertx.core.shareddata.Shareable;

/**
 * Nonce and MIC a new access point sent for an access point exchange, kept in the local map
 * server.hmip.core.access.point.exchange.metadata under the new access point's id until its
 * encrypted network key arrives.
 */
public class AccessPointExchangeMetaData implements Shareable {

    /**
     * Vert.x local maps hold Shareable objects as they are, so every reader of the map gets these
     * same arrays. They must not be changed.
     */
    private final byte[] nonce;
    private final byte[] mic;

    public AccessPointExchangeMetaData(final byte[] nonce, final byte[] mic) {
        this.nonce = nonce;
        this.mic = mic;
    }

    public byte[] getNonce() {
        return nonce;
    }

    public byte[] getMic() {
        return mic;
    }
}
