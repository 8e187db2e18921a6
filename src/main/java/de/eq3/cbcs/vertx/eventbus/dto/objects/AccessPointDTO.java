/*
 * Carries an access point's id and inclusion mode between Java code and the event bus JSON form.
 * toJson writes both fields under the common identifier keys, and init reads them back, so a
 * receiver can fill an object built with the no-argument constructor. toString is the encoded
 * JSON.
 */
package de.eq3.cbcs.vertx.eventbus.dto.objects;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_ACCESS_POINT_ID;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_ACCESS_POINT_INCLUSIONMODE;

import io.vertx.core.json.JsonObject;

/**
 * An access point and its current inclusion mode (the mode's name).
 */
public class AccessPointDTO {

    private String accessPointId;
    private String inclusionMode;

    public AccessPointDTO() {
    }

    public AccessPointDTO(String accessPointId, String inclusionMode) {
        this.accessPointId = accessPointId;
        this.inclusionMode = inclusionMode;
    }

    public String getAccessPointId() {
        return accessPointId;
    }

    public String getInclusionMode() {
        return inclusionMode;
    }

    public JsonObject toJson() {
        return new JsonObject().put(JSON_ELEMENT_ACCESS_POINT_ID, accessPointId).put(JSON_ELEMENT_ACCESS_POINT_INCLUSIONMODE,
                inclusionMode);
    }

    public void init(JsonObject json) {
        // A missing key leaves the field null, and init overwrites both fields rather than merging
        // with earlier values.
        accessPointId = json.getString(JSON_ELEMENT_ACCESS_POINT_ID);
        inclusionMode = json.getString(JSON_ELEMENT_ACCESS_POINT_INCLUSIONMODE);
    }

    @Override
    public String toString() {
        return toJson().encode();
    }
}
