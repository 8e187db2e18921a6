package de.eq3.cbcs.server.core.vertx.keyserver;

import de.eq3.cbcs.server.core.vertx.dto.InclusionKeyServerRequestDTO;

import io.vertx.core.json.JsonObject;

/**
 * What a key server operation hands to its observer: the parsed reply of the key server and the
 * request it answers.
 */
public class KeyServerReplyAndInclusionDataContainer {

    private final JsonObject keyServerReply;
    private final InclusionKeyServerRequestDTO requestDTO;

    /**
     * Keeps the reply and the request it answers together for the observer.
     */
    public KeyServerReplyAndInclusionDataContainer(final JsonObject keyServerReply,
            final InclusionKeyServerRequestDTO requestDTO) {
        this.keyServerReply = keyServerReply;
        this.requestDTO = requestDTO;
    }

    /**
     * The reply object itself, not a copy. A change by the caller shows here.
     */
    public JsonObject getKeyServerReply() {
        return keyServerReply;
    }
}
