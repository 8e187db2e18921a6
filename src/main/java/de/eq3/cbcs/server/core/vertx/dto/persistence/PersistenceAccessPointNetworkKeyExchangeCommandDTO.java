package de.eq3.cbcs.server.core.vertx.dto.persistence;

import io.vertx.core.json.JsonObject;

/**
 * A persistence command for the network key exchange data of one access point, for example to
 * save the key the key server encrypted for it. The key's fields sit next to the command's.
 */
public class PersistenceAccessPointNetworkKeyExchangeCommandDTO extends PersistenceAccessPointCommandDTO {

    private AccessPointNetworkKeyExchangeDTO networkKeyExchange;

    public PersistenceAccessPointNetworkKeyExchangeCommandDTO() {
    }

    public PersistenceAccessPointNetworkKeyExchangeCommandDTO(PersistenceCommandType persistenceCommandType,
            String accessPointId, AccessPointNetworkKeyExchangeDTO networkKeyExchange) {
        super(persistenceCommandType, accessPointId);
        this.networkKeyExchange = networkKeyExchange;
    }

    public AccessPointNetworkKeyExchangeDTO getNetworkKeyExchange() {
        return networkKeyExchange;
    }

    @Override
    public JsonObject toJson() {
        // Copies the key fields into the command's object. A key present in both ends up with the
        // network key's value. Needs networkKeyExchange set.
        return super.toJson().mergeIn(networkKeyExchange.toJson());
    }

    @Override
    public void init(JsonObject json) {
        // Command, access point id and key fields are all read from one flat object.
        super.init(json);
        networkKeyExchange = new AccessPointNetworkKeyExchangeDTO();
        networkKeyExchange.init(json);
    }
}
