/*
 * Holds the string names that the Vert.x components agree on: keys for fields inside event bus
 * messages, event bus addresses, and names of shared local maps. A sender and a receiver only meet
 * when both use the same string, so each value here is their single point of agreement. For
 * example, the blacklist timeout handler and the network key exchange handler both reach the
 * access point blacklist through the same constant. Interface fields are implicitly public, static
 * and final, so callers use them through static imports.
 */
package de.eq3.cbcs.server.core.vertx.dto;

import de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier;

/**
 * Extending the common interface means implementers and static importers see both sets of names
 * under one type.
 */
public interface EventBusObjectIdentifier extends CommonEventBusIdentifier {
    // Frame object
    static final String JSON_ELEMENT_FRAME_DATA = "frame.data";
    static final String JSON_ELEMENT_FRAME_TIMESTAMP = "frame.timestamp";

    /**
     * Inclusion keys come in per-party variants, such as the AP, JD and KS suffixes on nonces,
     * MICs and encrypted network keys. A value must be read under the key of the party it belongs
     * to.
     */
    static final String JSON_ELEMENT_INCLUSION_ENCRYPTED_NWK_AP = "inclusion.networkkey.encrypted.ap";
    static final String JSON_ELEMENT_INCLUSION_NONCE_AP = "inclusion.nonce.ap";
    static final String JSON_ELEMENT_INCLUSION_JD_ADDRESS = "inclusion.joining.device.address";
    static final String JSON_ELEMENT_INCLUSION_JD_NEW_ADDRESS = "inclusion.joining.device.newaddress";
    static final String JSON_ELEMENT_INCLUSION_OTK_MIC = "inclusion.mic.otk";
    static final String JSON_ELEMENT_INCLUSION_OTK = "inclusion.otk";
    static final String JSON_ELEMENT_INCLUSION_MIC_JD = "inclusion.mic.jd";
    static final String JSON_ELEMENT_INCLUSION_NONCE_JD = "inclusion.nonce.jd";
    static final String JSON_ELEMENT_INCLUSION_NONCE_KS = "inclusion.nonce.ks";
    static final String JSON_ELEMENT_INCLUSION_NWK_MIC = "inclusion.networkkey.mic";
    static final String JSON_ELEMENT_INCLUSION_ENCRYPTED_NWK_JD = "inclusion.networkkey.encrypted.jd";
    static final String JSON_ELEMENT_INCLUSION_JD_SGTIN = "inclusion.joining.device.id";
    static final String JSON_ELEMENT_INCLUSION_JD_OPERATION_MODE = "inclusion.joining.device.operation.mode";
    static final String JSON_ELEMENT_INCLUSION_KEY_MODE_LOCAL = "inclusion.key.mode.local";
    static final String JSON_ELEMENT_INCLUSION_ACCEPTED = "inclusion.accepted";
    static final String JSON_ELEMENT_HMIP_PARAMETER_VALUE = "device.parameter.value";

    // Message-object for persistence
    static final String JSON_ELEMENT_PERSISTENCE_COMMAND = "persistence.command";

    // Message-object for firmware update
    static final String JSON_ELEMENT_FIRMWARE_UPDATE_COMMAND = "firmwareupdate.command";
    static final String JSON_ELEMENT_FIRMWARE_UPDATE_NOTIFICATION = "firmwareupdate.notification";
    static final String JSON_ELEMENT_FIRMWARE_UPDATE_LOAD_SELECTION = "firmwareupdate.loadselection";

    // Message-object for direct communication with an access point
    static final String JSON_ELEMENT_ACCESS_POINT_COMMAND_FIRMWARE_UPDATE = "access.point.command.firmware.update";
    static final String JSON_ELEMENT_ACCESS_POINT_COMMAND_CLOSE_CONNECTION = "access.point.command.close.connection";

    static final String JSON_ELEMENT_RFD_EVENT_PROXY_COMMAND_TYPE = "backend.rfd.event.proxy.command.type";
    static final String JSON_ELEMENT_RFD_EVENT_PROXY_COMMAND_VALUE = "backend.rfd.event.proxy.command.value";

    // keyserver
    static final String QUEUE_KEYSERVER_RESPONSE_HMIP = "keyserver.in.hmip";
    static final String QUEUE_KEYSERVER_REQUEST_HMIP = "keyserver.out.hmip";

    static final String QUEUE_RF_OUT_HMIP = "rf.out.hmip";
    static final String QUEUE_RF_IN_HMIP = "rf.in.hmip";

    // firmware
    static final String QUEUE_FIRMWARE_UPDATE_LOADER_COMMAND = "firmware.update.loader.command";
    static final String QUEUE_FIRMWARE_UPDATE_HANDLER_RESPONSE = "firmware.update.handler.response";
    static final String QUEUE_FIRMWARE_UPDATE_NOTIFICATION = "firmware.update.notification";
    static final String QUEUE_FIRMWARE_UPDATE_SUB_COMMAND = "firmware.update.subsystem.command";

    static final String QUEUE_TRANSACTION_SUBSYSTEM = "transaction.subsystem";

    // persistence
    static final String QUEUE_PERSISTENCE_HMIP = "persistence.hmip";
    static final String QUEUE_PERSISTENCE_HMIP_PROXY_CONTROL = "persistence.hmip.proxy.control";
    // direct calls for the access point
    static final String QUEUE_HAP_OUTGOING_DIRECT_CALLS = "access.point.outgoing.direct.calls";

    static final String QUEUE_RFD_EVENT_PROXY_CONTROL = "backend.rfd.event.proxy.control";

    /**
     * Shared map names. getLocalMap returns the same map for the same name within one Vert.x
     * instance, so every component that opens a name sees the same entries. Values stored in a
     * Vert.x local map must be immutable or Shareable.
     */
    static final String SHARED_MAP_HMIP_ACCESSPOINTID_COMMADAPTER = "localserver.hmip.trx.comm.adapter";
    static final String SHARED_MAP_HMIP_ACCESSPOINTID_ACCESSPOINT =
            "devicemanagement.hmip.accesspoints";
    static final String SHARED_MAP_HMIP_DEVICEID_DEVICE = "devicemanagement.hmip.devices";
    static final String SHARED_MAP_HMIP_DEVICETYPES = "devicemanagement.hmip.devicetypes";
    static final String SHARED_MAP_HMIP_FIRMWARE_IMAGES = "server.core.vertx.firmwareimages";

    static final String SHARED_MAP_LEGACY_RESPONSE_QUEUE = "legacy.response.queue";

    static final String SHARED_MAP_LEGACY_CLIENTS = "legacy.clients";

    static final String SHARED_MAP_HMIP_DEVICEID_KEY =
            "devicemanagment.hmip.devices.keys";

    static final String QUEUE_BACKEND_SCHEDULER_SHUTDOWN = "scheduler.shutdown";

    static final String QUEUE_NAME_HAP_CONNECTION_TERMINATE = "access.point.connection.terminate";

    /**
     * Keyed by access point id. The timeout handler adds an entry holding a timer id, and the
     * exchange handler cancels that timer and removes the entry on both success and rejection.
     */
    static final String SHARED_MAP_HMIP_ACCESSPOINTID_BLACKLIST = "server.hmip.core.access.point.blacklist";

    /**
     * Keyed by the id of the new access point. The exchange handler rejects the exchange when no
     * entry exists for that id.
     */
    static final String SHARED_MAP_HMIP_ACCESSPOINTID_EXCHANGE_METADATA =
            "server.hmip.core.access.point.exchange.metadata";

    static final String SHARED_MAP_RULE_META_DATA = "rule.meta.data.map";

    /**
     * Rule handling has its own address, metadata map and message keys, kept apart from the access
     * point names above.
     */
    static final String QUEUE_NAME_RULE_HANDLER = "rule.handler";

    static final String JSON_ELEMENT_RULE_ACCOUNT_ID = "rule.account.id";
    static final String JSON_ELEMENT_RULE_OBJECT_ID = "rule.object.id";

    static final String JSON_ELEMENT_RULE_COMMAND = "rule.command";

}
