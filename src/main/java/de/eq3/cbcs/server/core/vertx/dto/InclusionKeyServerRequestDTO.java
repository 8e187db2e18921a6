package de.eq3.cbcs.server.core.vertx.dto;

/**
 * The data of one key server request for a joining device: what the joining device sent, the
 * network key the access point encrypted for the key server, and the addresses and mode the
 * inclusion goes on with once the key server has answered.
 */
public class InclusionKeyServerRequestDTO {

    /**
     * Nothing is copied. The arrays are shared with the caller, so neither side may change them
     * after construction.
     */
    private final String accessPointId;
    private final byte[] joiningDeviceSgtin;
    private final byte[] joiningDeviceNonce;
    private final byte[] joiningDeviceMic;
    private final byte[] networkKeyMic;
    private final byte[] encryptedNetworkKey;
    private final byte[] otkMic;
    private final byte[] otk;
    private final byte[] accessPointNonce;
    private final byte[] joiningDeviceAddress;
    private final byte[] joiningDeviceNewAddress;
    private final byte joiningDeviceOperationMode;
    private final int manufacturerFirmwareVersion;
    private final int manufacturerCode;

    /**
     * @param accessPointId the access point whose network key is sent
     * @param joiningDeviceSgtin the SGTIN of the joining device
     * @param joiningDeviceNonce the nonce of the joining device
     * @param joiningDeviceMic the MIC of the joining device
     * @param networkKeyMic the MIC of the encrypted network key
     * @param encryptedNetworkKey the network key the access point encrypted for the key server
     * @param otkMic the MIC of the one time key
     * @param otk the one time key
     * @param accessPointNonce the nonce the access point encrypted the network key with
     * @param joiningDeviceAddress the radio address the joining device has (3 bytes)
     * @param joiningDeviceNewAddress the radio address the joining device gets (3 bytes)
     * @param joiningDeviceOperationMode the operation mode of the joining device
     * @param manufacturerFirmwareVersion the firmware version of the joining device
     * @param manufacturerCode the manufacturer code of the joining device
     */
    public InclusionKeyServerRequestDTO(final String accessPointId, final byte[] joiningDeviceSgtin,
            final byte[] joiningDeviceNonce, final byte[] joiningDeviceMic, final byte[] networkKeyMic,
            final byte[] encryptedNetworkKey, final byte[] otkMic, final byte[] otk,
            final byte[] accessPointNonce, final byte[] joiningDeviceAddress,
            final byte[] joiningDeviceNewAddress, final byte joiningDeviceOperationMode,
            final int manufacturerFirmwareVersion, final int manufacturerCode) {
        // No argument is checked here. Null values and the 3-byte address lengths are the caller's
        // responsibility.
        this.accessPointId = accessPointId;
        this.joiningDeviceSgtin = joiningDeviceSgtin;
        this.joiningDeviceNonce = joiningDeviceNonce;
        this.joiningDeviceMic = joiningDeviceMic;
        this.networkKeyMic = networkKeyMic;
        this.encryptedNetworkKey = encryptedNetworkKey;
        this.otkMic = otkMic;
        this.otk = otk;
        this.accessPointNonce = accessPointNonce;
        this.joiningDeviceAddress = joiningDeviceAddress;
        this.joiningDeviceNewAddress = joiningDeviceNewAddress;
        this.joiningDeviceOperationMode = joiningDeviceOperationMode;
        this.manufacturerFirmwareVersion = manufacturerFirmwareVersion;
        this.manufacturerCode = manufacturerCode;
    }

    public String getAccessPointId() {
        return accessPointId;
    }

    public byte[] getJoiningDeviceSgtin() {
        return joiningDeviceSgtin;
    }

    public byte[] getJoiningDeviceNonce() {
        return joiningDeviceNonce;
    }

    public byte[] getJoiningDeviceMic() {
        return joiningDeviceMic;
    }

    public byte[] getNetworkKeyMic() {
        return networkKeyMic;
    }

    public byte[] getEncryptedNetworkKey() {
        return encryptedNetworkKey;
    }

    public byte[] getAccessPointNonce() {
        return accessPointNonce;
    }

    public int getManufacturerFirmwareVersion() {
        return manufacturerFirmwareVersion;
    }
}
