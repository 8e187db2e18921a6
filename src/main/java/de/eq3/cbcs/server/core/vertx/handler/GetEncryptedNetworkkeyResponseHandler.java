package de.eq3.cbcs.server.core.vertx.handler;

import static de.eq3.cbcs.server.core.vertx.dto.EventBusObjectIdentifier.QUEUE_PERSISTENCE_HMIP;
import static de.eq3.cbcs.server.core.vertx.dto.EventBusObjectIdentifier.SHARED_MAP_HMIP_ACCESSPOINTID_ACCESSPOINT;
import static de.eq3.cbcs.server.core.vertx.dto.EventBusObjectIdentifier.SHARED_MAP_HMIP_ACCESSPOINTID_BLACKLIST;
import static de.eq3.cbcs.server.core.vertx.dto.EventBusObjectIdentifier.SHARED_MAP_HMIP_ACCESSPOINTID_EXCHANGE_METADATA;

import de.eq3.cbcs.devicemanagement.AccessPointNetworkKeyExchangeState;
import de.eq3.cbcs.devicemanagement.HMIPAccessPoint;
import de.eq3.cbcs.devicemanagement.HMIPDevice;
import de.eq3.cbcs.lib.hmiptrxcommadapter.EncryptedNetworkKey;
import de.eq3.cbcs.server.core.devicemanagement.ShareableAccessPointBlackListItem;
import de.eq3.cbcs.server.core.devicemanagement.ShareableHMIPAccessPoint;
import de.eq3.cbcs.server.core.vertx.dto.InclusionKeyServerRequestDTO;
import de.eq3.cbcs.server.core.vertx.dto.persistence.AccessPointNetworkKeyExchangeDTO;
import de.eq3.cbcs.server.core.vertx.dto.persistence.PersistenceAccessPointCommandDTO;
import de.eq3.cbcs.server.core.vertx.dto.persistence.PersistenceAccessPointNetworkKeyExchangeCommandDTO;
import de.eq3.cbcs.server.core.vertx.dto.persistence.PersistenceCommandType;
import de.eq3.cbcs.server.core.vertx.dto.persistence.PersistenceDeviceCommandDTO;
import de.eq3.cbcs.server.core.vertx.keyserver.AccessPointExchangeMetaData;
import de.eq3.cbcs.server.core.vertx.keyserver.KeyServerOperation;
import de.eq3.cbcs.server.core.vertx.keyserver.KeyServerReplyAndInclusionDataContainer;
import de.eq3.cbcs.util.core.ByteArrayUtils;
import de.eq3.cbcs.vertx.eventbus.dto.notification.AccessPointExchangeNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.BackendNotificationType;

import io.vertx.core.AsyncResult;
import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.eventbus.Message;
import io.vertx.core.json.JsonObject;
import io.vertx.core.shareddata.LocalMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Drives an access point exchange after the encrypted network key of the new access point arrives.
 * It asks the key server to re-encrypt the key, moves all devices from the old access point to the
 * new one, persists the changes, then publishes success or rejection and lifts the blacklist for
 * both access points.
 */
public class GetEncryptedNetworkkeyResponseHandler implements Handler<AsyncResult<Message<JsonObject>>>, Observer {

    private final Vertx vertx;
    private final HMIPAccessPoint oldAccessPoint;
    private final HMIPAccessPoint newAccessPoint;

    private final String callerID;
    private final int requestID;

    private EncryptedNetworkKey encryptedNetworkKey;

    private final LocalMap<String, AccessPointExchangeMetaData> accessPointExchangeMetadatas;

    private final LocalMap<String, ShareableAccessPointBlackListItem> blackListAccessPoints;

    /**
     * Counts persistence replies. The success notice goes out only when this reaches
     * expectedPersistenceCounter.
     */
    private int persistenceCounter = 0;
    private int expectedPersistenceCounter = 0;
    private boolean persistenceFailed = false;

    public GetEncryptedNetworkkeyResponseHandler(
            final Vertx vertx,
            final HMIPAccessPoint oldAccessPoint,
            final HMIPAccessPoint newAccessPoint,
            final String callerID,
            final int requestID) {
        super();
        this.vertx = vertx;
        this.oldAccessPoint = oldAccessPoint;
        this.newAccessPoint = newAccessPoint;

        this.callerID = callerID;
        this.requestID = requestID;

        accessPointExchangeMetadatas =
                vertx.sharedData().getLocalMap(SHARED_MAP_HMIP_ACCESSPOINTID_EXCHANGE_METADATA);
        blackListAccessPoints =
                vertx.sharedData().getLocalMap(SHARED_MAP_HMIP_ACCESSPOINTID_BLACKLIST);
    }

    /**
     * Runs once per persistence reply, whether it succeeded or failed. Once all replies are in,
     * a single failure makes the exchange rejected instead of successful.
     */
    private Handler<AsyncResult<Message<JsonObject>>> persistenceResponseHandler =
            new Handler<AsyncResult<Message<JsonObject>>>() {

        @Override
        public void handle(final AsyncResult<Message<JsonObject>> event) {
            // Handle the result of the persistence.
            // Finally, inform the clients
            persistenceCounter++;
            if (event.failed()) {
                persistenceFailed = true;
            }
            // Use ">=" rather than "==". Replies arriving after the threshold publish the success
            // notice again and repeat the blacklist cleanup.
            if (persistenceCounter >= expectedPersistenceCounter) {
                if (persistenceFailed) {
                    sendBackendNAKResponseObject();
                    return;
                }
                // Send the "success" message to all clients
                AccessPointExchangeNotificationDTO notification =
                        new AccessPointExchangeNotificationDTO(oldAccessPoint.getID(), callerID,
                                requestID, BackendNotificationType.RESPONSE_ACCESSPOINT_EXCHANGE_SUCCESSFULL, newAccessPoint.getID());
                vertx.eventBus().publish("backend.notification.hmip", notification.toJson());

                // The access point is usable again
                if (blackListAccessPoints.keySet().contains(oldAccessPoint.getID())) {
                    // Check if a time out is set
                    if (blackListAccessPoints.get(oldAccessPoint.getID()).getTimerId() != 0) {
                        vertx.cancelTimer(blackListAccessPoints.get(oldAccessPoint.getID())
                                .getTimerId());
                    }
                    blackListAccessPoints.remove(oldAccessPoint.getID());
                }
                if (blackListAccessPoints.keySet().contains(newAccessPoint.getID())) {
                    // Check if a time out is set
                    if (blackListAccessPoints.get(newAccessPoint.getID()).getTimerId() != 0) {
                        vertx.cancelTimer(blackListAccessPoints.get(newAccessPoint.getID())
                                .getTimerId());
                    }
                    blackListAccessPoints.remove(newAccessPoint.getID());
                }
            }
        }
    };

    /**
     * Entry point for the reply carrying the encrypted network key. A failed request rejects the
     * exchange.
     */
    @Override
    public void handle(final AsyncResult<Message<JsonObject>> responseMessage) {
        if (responseMessage.failed()) {
            sendBackendNAKResponseObject();
            return;
        }

        // Encrypted network key received
        AccessPointNetworkKeyExchangeDTO keyExchangeDTO =
                new AccessPointNetworkKeyExchangeDTO();
        keyExchangeDTO.init(responseMessage.result().body());
        encryptedNetworkKey = keyExchangeDTO.getEncryptedNetworkKey();

        // Exchange metadata for the new access point must exist. Without it the exchange is
        // rejected.
        if (accessPointExchangeMetadatas.keySet().contains(newAccessPoint.getID())) {
            AccessPointExchangeMetaData exchangeMetaData = accessPointExchangeMetadatas.get(newAccessPoint.getID());
            //Encrypted network key is available, ask the keyserver for nwk key encryption
            InclusionKeyServerRequestDTO request =
                    new InclusionKeyServerRequestDTO(oldAccessPoint.getID(), ByteArrayUtils.getBytes(newAccessPoint.getID()), exchangeMetaData.getNonce(), exchangeMetaData.getMic(),
                            encryptedNetworkKey.getMicNwk2(), encryptedNetworkKey.getEncNwk2(),
                            encryptedNetworkKey.getMicNwk(), encryptedNetworkKey.getOtk(),
                            encryptedNetworkKey.getNonceNwk2(), new byte[3], new byte[3], (byte) 0, 0, 1);
            // This handler is passed as the Observer, so update() receives the key server reply.
            KeyServerOperation keyServerOperation = new KeyServerOperation(vertx, this);
            keyServerOperation.execute(request.getAccessPointId(), request.getAccessPointNonce(),
                    request.getJoiningDeviceSgtin(),
                    request.getJoiningDeviceNonce(), request.getJoiningDeviceMic(),
                    request.getEncryptedNetworkKey(), request.getNetworkKeyMic(),
                    request.getManufacturerFirmwareVersion(), request);
        } else {
            sendBackendNAKResponseObject();
        }
    }

    /**
     * The key server callback. Any missing field leads to rejection, and nothing is persisted.
     */
    @Override
    public void update(final Observable o, final Object arg) {
        // Only registered at the key server operation, so the argument
        // is always the key server reply container
            KeyServerReplyAndInclusionDataContainer container =
                (KeyServerReplyAndInclusionDataContainer)arg;
        JsonObject keyServerReply = container.getKeyServerReply();

        // The non-short-circuit "|" evaluates all three null checks. The result is the same as
        // "||".
        if ((keyServerReply.getString("jdEncNWK") == null) |
                (keyServerReply.getString("jdEncNWKMIC") == null) |
                (keyServerReply.getString("nonceKS") == null)) {
            sendBackendNAKResponseObject();
        } else {
            byte[] jdEncNWK = ByteArrayUtils.getBytes(keyServerReply.getString("jdEncNWK"));
            byte[] jdEncNWKMIC = ByteArrayUtils.getBytes(keyServerReply.getString("jdEncNWKMIC"));
            byte[] nonceKS = ByteArrayUtils.getBytes(keyServerReply.getString("nonceKS"));

            // Set before persistence, so the stored key exchange data comes with the new state.
            newAccessPoint.setNwkExchangeState(AccessPointNetworkKeyExchangeState.RESTORE_NEEDED);
            encryptedNetworkKey.setEncNwk2(jdEncNWK);
            encryptedNetworkKey.setMicNwk2(jdEncNWKMIC);
            encryptedNetworkKey.setNonceNwk2(nonceKS);

            handleNetworkKeyExchange(true);
        }
    }

    /**
     * Sends every persistence command and counts in advance how many replies will come. Example:
     * key stored, 5 devices: 1 + 5 + 2 = 8 replies are awaited before success is announced.
     */
    public void handleNetworkKeyExchange(final boolean storeEncryptedNetworkKey) {
        // Now copy all devices into the new access point.
        expectedPersistenceCounter = (storeEncryptedNetworkKey ? 1 : 0);
        // Calculate the expected number of messages to the persistence subsystem!
        expectedPersistenceCounter = expectedPersistenceCounter + oldAccessPoint.getDeviceMap().size();
        // ... 1 message to save the AP, 1 message to remove the AP 
        expectedPersistenceCounter = expectedPersistenceCounter + 2;

        // Send the persistence calls, if the encrypted key was available
        if (storeEncryptedNetworkKey) {
            // Sent only when storeEncryptedNetworkKey is true, which matches the 1 added to the
            // expected count.
            PersistenceAccessPointNetworkKeyExchangeCommandDTO storeKeyCommandDTO =
                    new PersistenceAccessPointNetworkKeyExchangeCommandDTO(
                            PersistenceCommandType.PERSISTENCE_COMMAND_SAVE_NETWORK_KEY_EXCHANGE_DATA, newAccessPoint.getID(),
                            new AccessPointNetworkKeyExchangeDTO(encryptedNetworkKey));
            vertx.eventBus().send(QUEUE_PERSISTENCE_HMIP, storeKeyCommandDTO.toJson(), persistenceResponseHandler);
        }

        // Copy all devices from the OLD to the NEW access point and save them
        // in the persistence layer

        List<HMIPDevice> devices = new ArrayList<>(oldAccessPoint.getDeviceMap().values());

        // Iterates over a copy, because entries are removed from the old access point's map inside
        // the loop.
        for (HMIPDevice device : devices) {
            // Remove the old entry from the map
            oldAccessPoint.getDeviceMap().remove(device.getAddress());
            // Add device to the new access point
            newAccessPoint.addDevice(device);
            // Store the "updated" device in the persistence layer
            PersistenceDeviceCommandDTO commandDTO =
                    new PersistenceDeviceCommandDTO(PersistenceCommandType.PERSISTENCE_COMMAND_SAVE_DEVICE, device.getID());
            vertx.eventBus().send(QUEUE_PERSISTENCE_HMIP, commandDTO.toJson(), persistenceResponseHandler);
        }

        // Copy the address of the old access point to the new one
        newAccessPoint.setAddress(oldAccessPoint.getAddress());

        // Take over the initial connection time and the security counter offset
        // from the old AP.
        newAccessPoint.setFirstConnectTimestamp(oldAccessPoint.getFirstConnectTimestamp());
        // The new access point keeps the old address, first connect time and counter offset, so
        // devices paired with the old one stay valid.
        newAccessPoint.setSecurityCounterOffset(oldAccessPoint.getSecurityCounterOffset());
        // Store the new access point
        PersistenceAccessPointCommandDTO saveCommandDTO =
                new PersistenceAccessPointCommandDTO(PersistenceCommandType.PERSISTENCE_COMMAND_SAVE_ACESS_POINT, newAccessPoint.getID());
        // Save the new access point and delete the old one. These are the 2 fixed messages in the
        // expected count.
        vertx.eventBus().send(QUEUE_PERSISTENCE_HMIP, saveCommandDTO.toJson(), persistenceResponseHandler);

        // delete the entry for the old access point
        PersistenceAccessPointCommandDTO deleteCommandDTO = new PersistenceAccessPointCommandDTO(PersistenceCommandType.PERSISTENCE_COMMAND_DELETE_ACESS_POINT,
                oldAccessPoint.getID());
        vertx.eventBus().send(QUEUE_PERSISTENCE_HMIP, deleteCommandDTO.toJson(), persistenceResponseHandler);

        // remove the old access point from the shared map
        LocalMap<String, ShareableHMIPAccessPoint> accessPointMap =
                vertx.sharedData().getLocalMap(SHARED_MAP_HMIP_ACCESSPOINTID_ACCESSPOINT);
        // The shared map drops the old access point right away, before any persistence reply has
        // arrived.
        accessPointMap.remove(oldAccessPoint.getID());
    }

    /**
     * Rejection path. Lifts both blacklist entries, cancelling any pending timeout so it cannot
     * fire later, then publishes the rejection.
     */
    private void sendBackendNAKResponseObject() {
        // Remove the access point from the blacklist
        if (blackListAccessPoints.keySet().contains(oldAccessPoint.getID())) {
            // Check if a time out is set
            if (blackListAccessPoints.get(oldAccessPoint.getID()).getTimerId() != 0) {
                vertx.cancelTimer(blackListAccessPoints.get(oldAccessPoint.getID()).getTimerId());
            }
            blackListAccessPoints.remove(oldAccessPoint.getID());
        }
        if (blackListAccessPoints.keySet().contains(newAccessPoint.getID())) {
            // Check if a time out is set
            if (blackListAccessPoints.get(newAccessPoint.getID()).getTimerId() != 0) {
                vertx.cancelTimer(blackListAccessPoints.get(newAccessPoint.getID()).getTimerId());
            }
            blackListAccessPoints.remove(newAccessPoint.getID());
        }

        // Inform the partner that this operation was not successful
        AccessPointExchangeNotificationDTO notification = new AccessPointExchangeNotificationDTO(oldAccessPoint.getID(),
                callerID, requestID, BackendNotificationType.RESPONSE_ACCESSPOINT_EXCHANGE_REJECTED, newAccessPoint.getID());
        vertx.eventBus().publish("backend.notification.hmip", notification.toJson());
    }
}
