/*
 * Carries a device's answer to a dynamic transaction over the event bus. toJson takes the base's
 * object with the ids and the command and adds caller id, request id, channel index and frame
 * bytes; init reads the base keys first and then these four. The command type is passed in rather
 * than fixed, so the constructor accepts any constant.
 */
package de.eq3.cbcs.server.core.vertx.dto.ts;

import static de.eq3.cbcs.server.core.vertx.dto.EventBusObjectIdentifier.JSON_ELEMENT_DEVICE_CHANNEL_INDEX;
import static de.eq3.cbcs.server.core.vertx.dto.EventBusObjectIdentifier.JSON_ELEMENT_FRAME_DATA;
import static de.eq3.cbcs.server.core.vertx.dto.EventBusObjectIdentifier.JSON_ELEMENT_HMIP_CALLER_ID;
import static de.eq3.cbcs.server.core.vertx.dto.EventBusObjectIdentifier.JSON_ELEMENT_HMIP_REQUEST_ID;

import io.vertx.core.json.JsonObject;

/**
 * A device's response to a dynamic transaction: the raw frame, the channel it is about, and the
 * caller and request it answers (request id -1 when no request was waiting).
 */
public class TransactionSubsystemDynamicResponseCommandDTO extends TransactionSubsystemBaseCommandDTO {

    private String callerId;
    /**
     * -1 after the no-argument constructor and whenever init finds no request id key.
     */
    private int requestId = -1;
    private int channelIndex;
    private byte[] frameData;

    public TransactionSubsystemDynamicResponseCommandDTO() {
    }

    public TransactionSubsystemDynamicResponseCommandDTO(String accessPointId, String deviceId,
            TransactionSubsystemCommandType commandType, String callerId, int requestId, int channelIndex, byte[] frameData) {
        // The base keeps the ids and the command, so its toJson and init cover them for this class
        // too.
        super(accessPointId, deviceId, commandType);
        this.callerId = callerId;
        this.requestId = requestId;
        this.channelIndex = channelIndex;
        this.frameData = frameData;
    }

    public String getCallerId() {
        return callerId;
    }

    public int getRequestId() {
        return requestId;
    }

    public int getChannelIndex() {
        return channelIndex;
    }

    public byte[] getFrameData() {
        return frameData;
    }

    @Override
    public JsonObject toJson() {
        return super.toJson().put(JSON_ELEMENT_HMIP_CALLER_ID, callerId).put(JSON_ELEMENT_HMIP_REQUEST_ID, requestId)
                .put(JSON_ELEMENT_DEVICE_CHANNEL_INDEX, channelIndex).put(JSON_ELEMENT_FRAME_DATA, frameData);
    }

    @Override
    public void init(JsonObject json) {
        super.init(json);
        callerId = json.getString(JSON_ELEMENT_HMIP_CALLER_ID);
        // Missing keys fall back to -1 for the request and 0 for the channel; a missing caller id
        // or missing frame data stays null.
        requestId = json.getInteger(JSON_ELEMENT_HMIP_REQUEST_ID, -1);
        channelIndex = json.getInteger(JSON_ELEMENT_DEVICE_CHANNEL_INDEX, 0);
        frameData = json.getBinary(JSON_ELEMENT_FRAME_DATA);
    }
}
