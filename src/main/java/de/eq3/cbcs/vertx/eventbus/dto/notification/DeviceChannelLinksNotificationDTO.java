/*
 * Extends the device channel notification with a list of link partner DTOs. toJson serializes them
 * as an array of JSON objects under the link list key, and init rebuilds them element by element.
 */
package de.eq3.cbcs.vertx.eventbus.dto.notification;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_LINK_LIST;

import de.eq3.cbcs.vertx.eventbus.dto.objects.LinkPartnerDTO;

import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The link partners of one device channel.
 */
public class DeviceChannelLinksNotificationDTO extends DeviceChannelNotificationDTO {

    /**
     * The getter returns this instance itself, so changes made through it show up in the next
     * toJson.
     */
    private final List<LinkPartnerDTO> linkPartnerDTOs = new ArrayList<>();

    public DeviceChannelLinksNotificationDTO() {
    }

    public DeviceChannelLinksNotificationDTO(String accessPointId, String deviceId, int channelIndex, String callerId,
            int requestId, BackendNotificationType notificationType, LinkPartnerDTO... linkPartnerDTOs) {
        super(accessPointId, deviceId, channelIndex, callerId, requestId, notificationType);
        this.linkPartnerDTOs.addAll(Arrays.asList(linkPartnerDTOs));
    }

    public List<LinkPartnerDTO> getLinkPartnerDTOs() {
        return linkPartnerDTOs;
    }

    @Override
    public JsonObject toJson() {
        JsonArray links = new JsonArray();
        for (LinkPartnerDTO linkPartnerDTO : linkPartnerDTOs) {
            links.add(linkPartnerDTO.toJson());
        }
        // The channel, device, access point and base fields come from super.toJson. An empty list
        // writes an empty array.
        return super.toJson().put(JSON_ELEMENT_LINK_LIST, links);
    }

    @Override
    public void init(JsonObject json) {
        super.init(json);
        // Clearing first keeps a repeated init from appending. A missing key yields no partners,
        // and a non-object element throws ClassCastException at the cast.
        linkPartnerDTOs.clear();
        for (Object link : json.getJsonArray(JSON_ELEMENT_LINK_LIST, new JsonArray())) {
            LinkPartnerDTO linkPartnerDTO = new LinkPartnerDTO();
            linkPartnerDTO.init((JsonObject) link);
            linkPartnerDTOs.add(linkPartnerDTO);
        }
    }
}
