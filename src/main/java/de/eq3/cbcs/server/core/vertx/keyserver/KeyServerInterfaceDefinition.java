package de.eq3.cbcs.server.core.vertx.keyserver;

import de.eq3.cbcs.server.core.vertx.dto.InclusionKeyServerRequestDTO;

/**
 * A way to ask the key server for the network key encrypted for a joining device. The answer
 * arrives asynchronously; the request DTO is handed back with it.
 */
public interface KeyServerInterfaceDefinition {

    /**
     * Sends one request.
     *
     * @param accessPointID the access point whose network key is encrypted
     * @param accessPointNonce the nonce the access point encrypted the network key with
     * @param joiningDeviceID the SGTIN of the joining device
     * @param joiningDeviceNonce the nonce of the joining device
     * @param joiningDeviceMIC the MIC of the joining device
     * @param networkKeyEncrypted the network key encrypted by the access point
     * @param networkKeyMIC the MIC of the encrypted network key
     * @param firmwareVersion the firmware version of the joining device
     * @param requestDTO the request these values come from
     */
    void execute(String accessPointID, byte[] accessPointNonce, byte[] joiningDeviceID, byte[] joiningDeviceNonce, byte[] joiningDeviceMIC, byte[] networkKeyEncrypted, byte[] networkKeyMIC,
            int firmwareVersion, InclusionKeyServerRequestDTO requestDTO);
}
