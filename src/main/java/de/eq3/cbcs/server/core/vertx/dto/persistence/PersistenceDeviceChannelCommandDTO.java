/*
 * Extends the device command message with a channel index; toJson and init each run the base chain
 * first, so one flat object carries the command, the device id and the channel index.
 */
package de.eq3.cbcs.server.core.vertx.dto.persistence;

import static de.eq3.cbcs.server.core.vertx.dto.EventBusObjectIdentifier.JSON_ELEMENT_DEVICE_CHANNEL_INDEX;

import io.vertx.core.json.JsonObject;

/**
 * A persistence command for one channel of a device, for example to load its configuration.
 */
public class PersistenceDeviceChannelCommandDTO extends PersistenceDeviceCommandDTO {

    private int channelIndex;

    public PersistenceDeviceChannelCommandDTO() {
    }

    public PersistenceDeviceChannelCommandDTO(PersistenceCommandType persistenceCommandType, String deviceId, int channelIndex) {
        super(persistenceCommandType, deviceId);
        this.channelIndex = channelIndex;
    }

    public int getChannelIndex() {
        return channelIndex;
    }

    @Override
    public JsonObject toJson() {
        return super.toJson().put(JSON_ELEMENT_DEVICE_CHANNEL_INDEX, channelIndex);
    }

    @Override
    public void init(JsonObject json) {
        super.init(json);
        // A missing key yields 0, which cannot be told apart from a real channel 0.
        channelIndex = json.getInteger(JSON_ELEMENT_DEVICE_CHANNEL_INDEX, 0);
    }
}
