/*
 * Carries a device between Java code and the event bus as one JSON object, with its type and
 * description nested as objects written by DeviceTypeDTO and DeviceDescDTO. toJson builds that
 * object from the fields. init replaces every field from such an object, so a DTO made with the
 * no-argument constructor can be filled on the receiving side. toString gives the encoded JSON,
 * nested objects included.
 */
package de.eq3.cbcs.vertx.eventbus.dto.objects;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_AVAILABLE_VERSION;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_DESCR;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_ID;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_INCLUSIONSTATE;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_TYPE;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_UPDATESTATE;
import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_DEVICE_VERSION;

import io.vertx.core.json.JsonObject;

/**
 * A device as clients see it. Versions are ints packing major.minor.patch into three bytes; the
 * inclusion and update states travel as their names.
 */
public class DeviceDTO {

    private String deviceId;
    /**
     * These defaults give an object made with the no-argument constructor nested objects that
     * toJson can call.
     */
    private DeviceTypeDTO typeDTO = new DeviceTypeDTO();
    private DeviceDescDTO descDTO = new DeviceDescDTO();
    private int firmwareVersion;
    private int availableFirmwareVersion;
    private String inclusionState;
    private String updateState;

    public DeviceDTO() {
    }

    public DeviceDTO(String deviceId, DeviceTypeDTO typeDTO, DeviceDescDTO descDTO, int firmwareVersion,
            int availableFirmwareVersion, String inclusionState, String updateState) {
        this.deviceId = deviceId;
        this.typeDTO = typeDTO;
        this.descDTO = descDTO;
        this.firmwareVersion = firmwareVersion;
        this.availableFirmwareVersion = availableFirmwareVersion;
        this.inclusionState = inclusionState;
        this.updateState = updateState;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public DeviceTypeDTO getTypeDTO() {
        return typeDTO;
    }

    public DeviceDescDTO getDescDTO() {
        return descDTO;
    }

    public int getFirmwareVersion() {
        return firmwareVersion;
    }

    public int getAvailableFirmwareVersion() {
        return availableFirmwareVersion;
    }

    public String getInclusionState() {
        return inclusionState;
    }

    public String getUpdateState() {
        return updateState;
    }

    /**
     * The nested DTOs go in as JSON objects rather than encoded strings, which is what lets init
     * read them back with getJsonObject.
     */
    public JsonObject toJson() {
        return new JsonObject().put(JSON_ELEMENT_DEVICE_ID, deviceId).put(JSON_ELEMENT_DEVICE_TYPE, typeDTO.toJson())
                .put(JSON_ELEMENT_DEVICE_DESCR, descDTO.toJson()).put(JSON_ELEMENT_DEVICE_VERSION, firmwareVersion)
                .put(JSON_ELEMENT_DEVICE_AVAILABLE_VERSION, availableFirmwareVersion)
                .put(JSON_ELEMENT_DEVICE_INCLUSIONSTATE, inclusionState).put(JSON_ELEMENT_DEVICE_UPDATESTATE, updateState);
    }

    public void init(JsonObject json) {
        deviceId = json.getString(JSON_ELEMENT_DEVICE_ID);
        // init builds fresh nested objects instead of refilling the current ones, so objects
        // handed out earlier by getTypeDTO or getDescDTO keep their old values. A missing nested
        // object is read as an empty one, which leaves its fields null, zero or false.
        typeDTO = new DeviceTypeDTO();
        typeDTO.init(json.getJsonObject(JSON_ELEMENT_DEVICE_TYPE, new JsonObject()));
        descDTO = new DeviceDescDTO();
        descDTO.init(json.getJsonObject(JSON_ELEMENT_DEVICE_DESCR, new JsonObject()));
        // Missing versions default to 0, while missing state names stay null.
        firmwareVersion = json.getInteger(JSON_ELEMENT_DEVICE_VERSION, 0);
        availableFirmwareVersion = json.getInteger(JSON_ELEMENT_DEVICE_AVAILABLE_VERSION, 0);
        inclusionState = json.getString(JSON_ELEMENT_DEVICE_INCLUSIONSTATE);
        updateState = json.getString(JSON_ELEMENT_DEVICE_UPDATESTATE);
    }

    @Override
    public String toString() {
        return toJson().encode();
    }
}
