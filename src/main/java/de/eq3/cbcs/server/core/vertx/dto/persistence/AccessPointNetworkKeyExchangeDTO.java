package de.eq3.cbcs.server.core.vertx.dto.persistence;

import de.eq3.cbcs.lib.hmiptrxcommadapter.EncryptedNetworkKey;

import io.vertx.core.json.JsonObject;

/**
 * The encrypted network key of an access point as persistence stores and returns it for an
 * access point exchange. The byte arrays travel base64 encoded under flat keys, so the fields can
 * share a message with a persistence command.
 */
public class AccessPointNetworkKeyExchangeDTO {

    /**
     * These keys sit in the same object as the command keys after mergeIn. A key name shared with
     * the command would be overwritten by this DTO's value.
     */
    static final String JSON_ELEMENT_NWK_OTK = "accesspoint.networkkey.otk";
    static final String JSON_ELEMENT_NWK_MIC = "accesspoint.networkkey.mic";
    static final String JSON_ELEMENT_NWK_ENCRYPTED_2 = "accesspoint.networkkey.encrypted2";
    static final String JSON_ELEMENT_NWK_MIC_2 = "accesspoint.networkkey.mic2";
    static final String JSON_ELEMENT_NWK_NONCE_2 = "accesspoint.networkkey.nonce2";

    private EncryptedNetworkKey encryptedNetworkKey;

    public AccessPointNetworkKeyExchangeDTO() {
    }

    public AccessPointNetworkKeyExchangeDTO(final EncryptedNetworkKey encryptedNetworkKey) {
        this.encryptedNetworkKey = encryptedNetworkKey;
    }

    public EncryptedNetworkKey getEncryptedNetworkKey() {
        return encryptedNetworkKey;
    }

    /**
     * Needs a key. After the no-arg constructor and before init the field is null, so the getter
     * calls would throw NullPointerException.
     */
    public JsonObject toJson() {
        return new JsonObject()
                .put(JSON_ELEMENT_NWK_OTK, encryptedNetworkKey.getOtk())
                .put(JSON_ELEMENT_NWK_MIC, encryptedNetworkKey.getMicNwk())
                .put(JSON_ELEMENT_NWK_ENCRYPTED_2, encryptedNetworkKey.getEncNwk2())
                .put(JSON_ELEMENT_NWK_MIC_2, encryptedNetworkKey.getMicNwk2())
                .put(JSON_ELEMENT_NWK_NONCE_2, encryptedNetworkKey.getNonceNwk2());
    }

    /**
     * A missing key gives a null array for that part. The five arrays are passed in the same order
     * toJson reads them out.
     */
    public void init(final JsonObject json) {
        encryptedNetworkKey = new EncryptedNetworkKey(json.getBinary(JSON_ELEMENT_NWK_OTK),
                json.getBinary(JSON_ELEMENT_NWK_MIC), json.getBinary(JSON_ELEMENT_NWK_ENCRYPTED_2),
                json.getBinary(JSON_ELEMENT_NWK_MIC_2), json.getBinary(JSON_ELEMENT_NWK_NONCE_2));
    }
}
