package de.eq3.cbcs.vertx.eventbus.dto.objects;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_II_CHANNEL_INDEX;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_II_ID;

import io.vertx.core.json.JsonObject;

/**
 * The partner end of a link: the other device and its channel. It uses the second-device keys,
 * since the notification carrying it names the first device.
 */
public class LinkPartnerDTO {

    private String linkPartnerId;
    private int channelIndex;

    public LinkPartnerDTO() {
    }

    public LinkPartnerDTO(String linkPartnerId, int channelIndex) {
        this.linkPartnerId = linkPartnerId;
        this.channelIndex = channelIndex;
    }

    public String getLinkPartnerId() {
        return linkPartnerId;
    }

    public int getChannelIndex() {
        return channelIndex;
    }

    public JsonObject toJson() {
        // The second-device keys keep the partner apart from the first device's keys in the
        // notification that carries it.
        return new JsonObject().put(JSON_ELEMENT_DEVICE_II_ID, linkPartnerId).put(JSON_ELEMENT_DEVICE_II_CHANNEL_INDEX, channelIndex);
    }

    public void init(JsonObject json) {
        linkPartnerId = json.getString(JSON_ELEMENT_DEVICE_II_ID);
        // A missing channel index reads as 0, the same as channel 0.
        channelIndex = json.getInteger(JSON_ELEMENT_DEVICE_II_CHANNEL_INDEX, 0);
    }

    @Override
    public String toString() {
        return toJson().encode();
    }
}
