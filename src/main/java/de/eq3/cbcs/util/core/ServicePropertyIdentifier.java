/*
 * Defines configuration property keys as String constants on an interface, so each field is
 * implicitly public, static and final, and callers compile its value into their own code. Most
 * constants carry a ServicePropertyDocumentation annotation giving the subject (LOCAL, CLOUD or
 * LOCAL_AND_CLOUD), the section, the value syntax and a description, and some also give a
 * documented default and an optional flag. Keys containing {0} or {1} are templates, and an index
 * is substituted to get the real key. LOG_FACTORY_LOCAL and LOG_FACTORY_CLOUD both equal
 * LOG_FACTORY, so one key is documented twice with a different default per subject. The interface
 * has no methods and holds no state.
 */
package de.eq3.cbcs.util.core;

import de.eq3.cbcs.util.core.documentation.PropertyDocumentationSection;
import de.eq3.cbcs.util.core.documentation.PropertyDocumentationSubject;
import de.eq3.cbcs.util.core.documentation.PropertyDocumentationValueSyntax;
import de.eq3.cbcs.util.core.documentation.ServicePropertyDocumentation;

/**
 * Identifier of service properties.
 *
 */
public interface ServicePropertyIdentifier {

    /**
     * Key template with one {0} slot, so settings for several adapters are kept apart by index:
     * substituting 0 gives Adapter.0.Type. The sibling keys below use the same Adapter.{0} prefix,
     * so one index value groups the type, port, address and other indexed settings of a single
     * adapter. Because these are compile-time constants, changing a string here only reaches
     * callers after they are recompiled.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.LOCAL,
            section = PropertyDocumentationSection.ADAPTER,
            syntax = PropertyDocumentationValueSyntax.STR,
            description = "Type of the serial adapter, one adapter is needed"
    )
    String ADAPTER_TYPE = "Adapter.{0}.Type";
    /**
     * Uses the same {0} adapter index as ADAPTER_TYPE. The documented syntax is STR, not INT, so
     * the value is kept as text rather than as a number.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.LOCAL,
            section = PropertyDocumentationSection.ADAPTER,
            syntax = PropertyDocumentationValueSyntax.STR,
            description = "COM Port of the serial adapter"
    )
    String ADAPTER_PORT = "Adapter.{0}.Port";
    /**
     * Indexed like the other Adapter.{0} keys. The next key names a file that is documented as a
     * source for this value when no address has been defined.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.LOCAL,
            section = PropertyDocumentationSection.ADAPTER,
            syntax = PropertyDocumentationValueSyntax.STR,
            description = "Address of the serial adapter"
    )
    String ADAPTER_ADDRESS = "Adapter.{0}.Address";
    /**
     * The key is ADAPTER_ADDRESS with one extra segment (Adapter.{0}.Address.File), so a plain
     * startsWith check on Adapter.0.Address would also match this key. The description gives this
     * file two roles: it is read when no address is set, and it is written when an address is
     * generated.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.LOCAL,
            section = PropertyDocumentationSection.ADAPTER,
            syntax = PropertyDocumentationValueSyntax.STR,
            description = "Path to a config file containing the serial adapter address property; If no address was defined before, this file is loaded if existent. If an address is randomly generated, it is written to this file.",
            defaultsTo = "/etc/config/hmip_address.conf"
    )
    String ADAPTER_ADDRESS_FILE = "Adapter.{0}.Address.File";
    /**
     * Unlike the two keys below, this one carries the {0} adapter index, so each adapter may set
     * its own limit. The documented default of 3 is an INT, and the key is marked optional.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.LOCAL,
            section = PropertyDocumentationSection.ADAPTER,
            syntax = PropertyDocumentationValueSyntax.INT,
            description = "Maximum number of send attempts",
            defaultsTo = "3",
            optional = true
    )
    String ADAPTER_MAX_SEND_ATTEMPT = "Adapter.{0}.MaxSendAttempt";
    /**
     * Not indexed, so one value covers all adapters. The default of 300000 ms is 300000 / 1000 =
     * 300 s, or 5 minutes. It pairs with ADAPTER_DEFAULT_IP_ACTIVE below, whose documented default
     * is false.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.LOCAL,
            section = PropertyDocumentationSection.ADAPTER,
            syntax = PropertyDocumentationValueSyntax.INT,
            description = "Period of time in milliseconds after which the Default IP is queried from the CoPro",
            defaultsTo = "300000",
            optional = true
    )
    String ADAPTER_DEFAULT_IP_PERIOD = "Adapter.DefaultIPPeriod";
    /**
     * Boolean switch for the query that ADAPTER_DEFAULT_IP_PERIOD times. Like the period key, it
     * has no {0} adapter index.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.LOCAL,
            section = PropertyDocumentationSection.ADAPTER,
            syntax = PropertyDocumentationValueSyntax.BOOL,
            description = "Flags if Default IP should be queried periodically from the CoPro",
            defaultsTo = "false",
            optional = true
    )
    String ADAPTER_DEFAULT_IP_ACTIVE = "Adapter.DefaultIPActive";
    /**
     * Indexed per adapter. The syntax is INT, but the documented default is the text Current time,
     * so this defaultsTo cannot be parsed as an INT value.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.LOCAL,
            section = PropertyDocumentationSection.ADAPTER,
            syntax = PropertyDocumentationValueSyntax.INT,
            description = "Connection timestamp",
            defaultsTo = "Current time",
            optional = true
    )
    String ADAPTER_DEFAULT_FIRST_CONNECT_TIMESTAMP = "Adapter.{0}.DefaultFirstConnectionTimestamp";
    /**
     * A single shared BOOL key with no adapter index, even though the address it governs is set
     * per adapter through ADAPTER_ADDRESS.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.LOCAL,
            section = PropertyDocumentationSection.ADAPTER,
            syntax = PropertyDocumentationValueSyntax.BOOL,
            description = "Flag if deprecated address of the serial adapter should be allowed",
            defaultsTo = "false",
            optional = true
    )
    String ADAPTER_DEPRECATED_ADDRESS = "Adapter.Deprecated.Address";
    /**
     * First of the LEGACY-section keys, all of which use the Legacy. prefix. The documented
     * default UTF-8 is a charset name, which shows the form of value this key takes.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.LOCAL,
            section = PropertyDocumentationSection.LEGACY,
            syntax = PropertyDocumentationValueSyntax.STR,
            description = "Defines the encoding which is used for the legacy API",
            defaultsTo = "UTF-8",
            optional = true
    )
    String LEGACY_ENCODING = "Legacy.Encoding";
    /**
     * The constant is named RESPONSE_TIME but its key string is Legacy.ResponseTimeout, so search
     * configuration by the string, not by the constant name. The unit is seconds, not
     * milliseconds.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.LOCAL,
            section = PropertyDocumentationSection.LEGACY,
            syntax = PropertyDocumentationValueSyntax.INT,
            description = "Timeout in seconds in which a caller should receive a response",
            defaultsTo = "25",
            optional = true
    )
    String LEGACY_RESPONSE_TIME = "Legacy.ResponseTimeout";
    /**
     * Described as a URL, yet the syntax is STR and the documented default is a bare host with no
     * scheme and no port.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.LOCAL,
            section = PropertyDocumentationSection.LEGACY,
            syntax = PropertyDocumentationValueSyntax.STR,
            description = "URL of the legacy API which is send as response to an init call",
            defaultsTo = "127.0.0.1",
            optional = true
    )
    String LEGACY_REPLACEMENT_URL = "Legacy.ReplacementURL";
    /**
     * The defaultsTo here is descriptive text, not a prefix value. When the key is absent, nothing
     * is documented to be cut from the SGTIN.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.LOCAL,
            section = PropertyDocumentationSection.LEGACY,
            syntax = PropertyDocumentationValueSyntax.STR,
            description = "Part of the SGTIN which is cut off",
            defaultsTo = "No cut off",
            optional = true
    )
    String LEGACY_ADDRESS_PREFIX = "Legacy.AddressPrefix";
    /**
     * Of the Legacy BOOL flags in this interface, this is the only one documented with a default
     * of true. All the other Legacy flags default to false.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.LOCAL,
            section = PropertyDocumentationSection.LEGACY,
            syntax = PropertyDocumentationValueSyntax.BOOL,
            description = "Flags if unreachable clients should be removed",
            defaultsTo = "true",
            optional = true
    )
    String LEGACY_REMOVE_UNREACH_CLIENTS = "Legacy.RemoveUnreachableClients";
    /**
     * Documented as off by default. The separate mapping from SGTIN to local key has its own key,
     * SGTIN_LOCALKEY_MAPPING_FILE, further down.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.LOCAL,
            section = PropertyDocumentationSection.LEGACY,
            syntax = PropertyDocumentationValueSyntax.BOOL,
            description = "Flags if local key should be put to log file in case of a device inclusion",
            defaultsTo = "false",
            optional = true
    )
    String LEGACY_LOG_LOCALKEY = "Legacy.LogLocalKey";
    /**
     * A path key whose defaultsTo is text rather than a path. When the key is absent, no extra
     * parameter definitions are documented to be loaded.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.LOCAL,
            section = PropertyDocumentationSection.LEGACY,
            syntax = PropertyDocumentationValueSyntax.STR,
            description = "Path to the legacy parameter definition file with information like control, tab order and unit",
            defaultsTo = "No additional parameters",
            optional = true
    )
    String LEGACY_PARAMETER_DEFINITION_FILE = "Legacy.Parameter.Definition.File";
    /**
     * Default false, so enumeration values stay as strings. When true, the enum's ordinal replaces
     * its name. Ordinals start at zero, so the third constant of an enum becomes 2.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.LOCAL,
            section = PropertyDocumentationSection.LEGACY,
            syntax = PropertyDocumentationValueSyntax.BOOL,
            description = "Determine if the enumeration (String) values should be replaced with the ordinal value",
            defaultsTo = "false",
            optional = true
    )
    String LEGACY_PARAMETER_REPLACE_ENUM_VALUE_WITH_ORDINAL = "Legacy.Parameter.ReplaceEnumValueWithOrdinal";
    /**
     * Default false. When true, type and subtype swap places in the device description, so a
     * description with type A and subtype B reports type B and subtype A.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.LOCAL,
            section = PropertyDocumentationSection.LEGACY,
            syntax = PropertyDocumentationValueSyntax.BOOL,
            description = "Determine if the type and the subtype in the device description should be switched",
            defaultsTo = "false",
            optional = true
    )
    String LEGACY_SWITCH_TYPE_AND_SUBTYPE = "Legacy.SwitchTypeAndSubtype";
    /**
     * The key name ends in Filename, but the documented default is a full absolute path, not a
     * bare file name.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.LOCAL,
            section = PropertyDocumentationSection.LEGACY,
            syntax = PropertyDocumentationValueSyntax.STR,
            description = "Filename for LegacyService.handlers file",
            defaultsTo = "/var/LegacyService.handlers",
            optional = true
    )
    String LEGACY_HANDLERS_FILENAME = "Legacy.HandlersFilename";
    /**
     * Default false, so duty cycle events are documented to pass through unless this flag is set
     * to true.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.LOCAL,
            section = PropertyDocumentationSection.LEGACY,
            syntax = PropertyDocumentationValueSyntax.BOOL,
            description = "Discard duty cycle events",
            defaultsTo = "false",
            optional = true
    )
    String LEGACY_DISCARD_DUTYCYCLE_EVENTS = "Legacy.DiscardDutyCycleEvents";
    /**
     * Default false. The description fixes the UDP destination, and no other key in this interface
     * sets that destination's host or port.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.LOCAL,
            section = PropertyDocumentationSection.LEGACY,
            syntax = PropertyDocumentationValueSyntax.BOOL,
            description = "Sends service messages over UDP datagram (to 127.0.0.1:8182) in addition to normal event propagation.",
            defaultsTo = "false",
            optional = true
    )
    String LEGACY_SEND_UDP_SERVICE_MESSAGES = "Legacy.SendUDPServiceMessages";
    /**
     * The only PERSISTENCE-section key with the LOCAL subject; the cloud persistence settings are
     * the MongoDB keys further down. No default is documented.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.LOCAL,
            section = PropertyDocumentationSection.PERSISTENCE,
            syntax = PropertyDocumentationValueSyntax.STR,
            description = "Path to persistent disk storage for local deployment"
    )
    String PERSISTENCE_HOME = "Persistence.Home";
    /**
     * Marked LOCAL_AND_CLOUD, unlike the LOCAL adapter keys around it. Its default of 300000 ms is
     * 5 minutes, the same figure as ADAPTER_DEFAULT_IP_PERIOD.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.LOCAL_AND_CLOUD,
            section = PropertyDocumentationSection.ADAPTER,
            syntax = PropertyDocumentationValueSyntax.INT,
            description = "Delay in milliseconds for the polling interval to fetch duty cycle data from an Access Point",
            defaultsTo = "300000",
            optional = true
    )
    String ADAPTER_DUTY_CYCLE_PERIOD = "Adapter.DutyCyclePeriod";
    /**
     * The sense is inverted: true turns duty cycle control off. The default false leaves the
     * control active.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.LOCAL,
            section = PropertyDocumentationSection.ADAPTER,
            syntax = PropertyDocumentationValueSyntax.BOOL,
            description = "Flags if duty cycle control (on adapter side) should be disabled",
            defaultsTo = "false",
            optional = true
    )
    String ADAPTER_DUTY_CYCLE_INACTIVE = "Adapter.DutyCycleInactive";
    /**
     * No default and no optional flag are documented. This is the Access Point side of the two
     * WebSocket ports; the client side is CLIENT_API_WEBSOCKET_PORT.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.ACCESSPOINT,
            syntax = PropertyDocumentationValueSyntax.INT,
            description = "Port on which Access Points connect for HTTP protocol upgrade to a WebSocket connection"
    )
    String ACCESS_POINT_WEBSOCKET_PORT = "AccessPoint.WebSocket.Port";
    /**
     * The key name carries the unit (Seconds), so the default 20 means 20 s, not milliseconds.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.ACCESSPOINT,
            syntax = PropertyDocumentationValueSyntax.INT,
            description = "Period of time in which an Access Point must have send a HAP Connection Confirm",
            defaultsTo = "20",
            optional = true
    )
    String ACCESS_POINT_HANDSHAKE_TIMEOUT = "AccessPoint.Handshake.Timeout.Seconds";
    /**
     * Also in seconds, per its key. With the default of 15 s, an idle Access Point that pings
     * every 10 s meets the limit, and one that pings every 20 s misses it.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.ACCESSPOINT,
            syntax = PropertyDocumentationValueSyntax.INT,
            description = "Period of time in which an idle Access Point must send a HAP Ping if the connection should be kept alive",
            defaultsTo = "15",
            optional = true
    )
    String ACCESS_POINT_KEEP_ALIVE_TIMEOUT = "AccessPoint.Keep.Alive.Timeout.Seconds";
    /**
     * The key is Watchdog.Interval without an AccessPoint prefix, even though its section is
     * ACCESSPOINT. The default of 600 s is 10 minutes, the same as the CyclicTimeout cycle
     * default.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.ACCESSPOINT,
            syntax = PropertyDocumentationValueSyntax.INT,
            description = "Interval in seconds were all Access Point connections are checked for idle state",
            defaultsTo = "600",
            optional = true
    )
    String WATCHDOG_INTERVAL = "Watchdog.Interval";
    /**
     * Master switch, default false, for the long-term check. Its documented timings are in the
     * three AccessPoint.Cleanup.* keys that follow.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.ACCESSPOINT,
            syntax = PropertyDocumentationValueSyntax.BOOL,
            description = "Flags if a subsystem should check for inactive (not solely idle but inactive in the long term (e.g. disabled)) Access Points",
            defaultsTo = "false",
            optional = true
    )
    String ACCESSPOINT_CLEANUP = "AccessPoint.Cleanup";
    /**
     * The unit is minutes, so the default 60 is one hour. The object-model threshold below is
     * counted in days instead.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.ACCESSPOINT,
            syntax = PropertyDocumentationValueSyntax.INT,
            description = "Minutes before system state parameter will be deleted",
            defaultsTo = "60",
            optional = true
    )
    String ACCESSPOINT_CLEANUP_STATES = "AccessPoint.Cleanup.States";
    /**
     * Counted in days, unlike its sibling key, which uses minutes. The default of 30 days is 30 ×
     * 24 = 720 hours.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.ACCESSPOINT,
            syntax = PropertyDocumentationValueSyntax.INT,
            description = "Days before an Access Point will be flag for lazy loading and the whole object model is being garbage collected",
            defaultsTo = "30",
            optional = true
    )
    String ACCESSPOINT_CLEANUP_OBJECTMODEL = "AccessPoint.Cleanup.ObjectModel";
    /**
     * Check interval in minutes. The default of 30 gives 24 × 60 / 30 = 48 checks per day while
     * ACCESSPOINT_CLEANUP is true.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.ACCESSPOINT,
            syntax = PropertyDocumentationValueSyntax.INT,
            description = "Interval in minutes in which the subsystem (if active) should check for inactive Access Points",
            defaultsTo = "30",
            optional = true
    )
    String ACCESSPOINT_CLEANUP_INTERVAL = "AccessPoint.Cleanup.Interval";
    /**
     * A STR value holding one or more hour ranges. The default [1-3] reads as from hour 1 till
     * hour 3. The default shows only the single-range form.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.HAP_FIRMWARE,
            syntax = PropertyDocumentationValueSyntax.STR,
            description = "Period/s of time (hours from - till) in which Access Points will be triggered for an update",
            defaultsTo = "[1-3]",
            optional = true
    )
    String ACCESSPOINT_UPDATE_BATCHJOB_TIME = "AccessPoint.Update.Batchjob.24h.Periods";
    /**
     * Seconds between successive triggers, used to spread the load. With the default of 2,
     * triggering 100 Access Points spans 99 gaps × 2 s = 198 s from the first to the last.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.HAP_FIRMWARE,
            syntax = PropertyDocumentationValueSyntax.INT,
            description = "Delay in seconds till the next Access Point is being triggered for update (load spreading)",
            defaultsTo = "2",
            optional = true
    )
    String ACCESSPOINT_UPDATE_DELAY_BETWEEN_EACH = "AccessPoint.Update.Delay.Between.Each.Seconds";
    /**
     * Minutes, per the key suffix. With the default of 60, an Access Point whose first connection
     * was 30 minutes ago is inside the window, and one connected 90 minutes ago is not.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.HAP_FIRMWARE,
            syntax = PropertyDocumentationValueSyntax.INT,
            description = "Timespan in minutes after which a newly connected accesspoint is immediately updated (if a newer firmware is available)",
            defaultsTo = "60",
            optional = true
    )
    String ACCESSPOINT_FORCE_UPDATE_FIRST_CONNECT_TIME = "AccessPoint.Force.Update.First.Connect.Time.Minutes";
    /**
     * The key says Per.Host, so the default pool size of 200 is a per-host figure.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.PERSISTENCE,
            syntax = PropertyDocumentationValueSyntax.INT,
            description = "Size of connection pool",
            defaultsTo = "200",
            optional = true
    )
    String MONGODB_CONNECTIONS_PER_HOST = "MongoDB.Connections.Per.Host";
    /**
     * Milliseconds, so the default 5000 ms is 5 s. Compare the Access Point timeouts above, which
     * are counted in seconds.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.PERSISTENCE,
            syntax = PropertyDocumentationValueSyntax.INT,
            description = "Connection timeout in milliseconds",
            defaultsTo = "5000",
            optional = true
    )
    String MONGODB_CONNECTION_TIMEOUT = "MongoDB.Connection.Timeout";
    /**
     * The only key in this interface with URL syntax. No default is documented, and the port is
     * set by a separate key, MONGODB_PORT.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.PERSISTENCE,
            syntax = PropertyDocumentationValueSyntax.URL,
            description = "Host address"
    )
    String MONGODB_HOST = "MongoDB.Host";
    /**
     * The default 27017 is the standard MongoDB port, so this key is only needed when the server
     * listens elsewhere.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.PERSISTENCE,
            syntax = PropertyDocumentationValueSyntax.INT,
            description = "Host port",
            defaultsTo = "27017",
            optional = true
    )
    String MONGODB_PORT = "MongoDB.Port";
    /**
     * Database name. No default is documented and no optional flag is set.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.PERSISTENCE,
            syntax = PropertyDocumentationValueSyntax.STR,
            description = "Database name"
    )
    String MONGODB_DATABASE = "MongoDB.Database";
    /**
     * Switch for the user and password keys that follow. Both of those are marked optional, and
     * this switch defaults to false.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.PERSISTENCE,
            syntax = PropertyDocumentationValueSyntax.BOOL,
            description = "Enable challenge/response authentication",
            defaultsTo = "false",
            optional = true
    )
    String MONGODB_CHALLENGE_RESPONSE_AUTH_ENABLED = "MongoDB.CR.Auth";
    /**
     * Read together with MONGODB_CHALLENGE_RESPONSE_AUTH_ENABLED. No default is documented.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.PERSISTENCE,
            syntax = PropertyDocumentationValueSyntax.STR,
            description = "User for challenge/response authentication",
            optional = true
    )
    String MONGODB_CHALLENGE_RESPONSE_AUTH_USER = "MongoDB.CR.User";
    /**
     * Pairs with the user key above. The constant holds only the key name, never the password
     * itself.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.PERSISTENCE,
            syntax = PropertyDocumentationValueSyntax.STR,
            description = "Password for challenge/response authentication",
            optional = true
    )
    String MONGODB_CHALLENGE_RESPONSE_AUTH_PASSWD = "MongoDB.CR.Passwd";
    /**
     * A destructive flag: set to true, it asks for all data in the database to be wiped. The
     * documented default is false.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.PERSISTENCE,
            syntax = PropertyDocumentationValueSyntax.BOOL,
            description = "Wipe all data within MongoDB database",
            defaultsTo = "false",
            optional = true
    )
    String MONGODB_WIPE = "MongoDB.Wipe";
    /**
     * Port for the client REST API, with no default. SSL for it is governed by
     * CLIENT_API_SSL_ENABLED.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.CLIENT_API,
            syntax = PropertyDocumentationValueSyntax.INT,
            description = "Port for REST API"
    )
    String CLIENT_REST_API_PORT = "Client.API.Rest.Port";
    /**
     * Default false, so REST responses are documented as uncompressed unless this flag is enabled.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.CLIENT_API,
            syntax = PropertyDocumentationValueSyntax.BOOL,
            description = "Flags if compression for the REST API should be enabled",
            defaultsTo = "false",
            optional = true
    )
    String CLIENT_REST_API_COMPRESSION_ENABLED = "Client.API.Rest.Compression.Enabled";
    /**
     * Separate from the REST port, so client REST and client WebSocket traffic use two different
     * ports.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.CLIENT_API,
            syntax = PropertyDocumentationValueSyntax.INT,
            description = "Port on which clients connect for HTTP protocol upgrade to a WebSocket connection"
    )
    String CLIENT_API_WEBSOCKET_PORT = "Client.API.WebSocket.Port";
    /**
     * Applies to both client ports above. No default or optional flag is documented. The keystore
     * path and password keys that follow hold the certificate store this flag refers to.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.CLIENT_API,
            syntax = PropertyDocumentationValueSyntax.BOOL,
            description = "Flags if the client connections should be secured by SSL (affects REST API and WebSocket connections)"
    )
    String CLIENT_API_SSL_ENABLED = "Client.API.SSL.Enabled";
    /**
     * Marked optional. The OAuth and tech support sections each have their own keystore path key
     * with the same description.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.CLIENT_API,
            syntax = PropertyDocumentationValueSyntax.STR,
            description = "Path to the Java Keystore file which holds the SSL certificate",
            optional = true
    )
    String CLIENT_API_SSL_KEYSTORE_PATH = "Client.API.SSL.Keystore.Path";
    /**
     * Follows the same single-password rule as the OAuth and tech support keystore password keys
     * further down.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.CLIENT_API,
            syntax = PropertyDocumentationValueSyntax.STR,
            description = "Java Keystore *and* key/certificate(!) password (must be identical)",
            optional = true
    )
    String CLIENT_API_SSL_KEYSTORE_PASSWORD = "Client.API.SSL.Keystore.Password";
    /**
     * Holds the secret for the client authorization calculation. The constant is only the key
     * name.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.CLIENT_API,
            syntax = PropertyDocumentationValueSyntax.STR,
            description = "The secret for the client authorization calculation",
            optional = true
    )
    String CLIENT_API_AUTHORIZATION_SECRET = "Client.API.Authorization.Secret";
    /**
     * Described as a URL but typed STR. The port is a separate key, OAUTH_SERVER_PORT, and both
     * are marked optional.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.OAUTH,
            syntax = PropertyDocumentationValueSyntax.STR,
            description = "URL for OAuth API",
            optional = true
    )
    String OAUTH_SERVER_HOST = "OAuth.Server.Host";
    /**
     * INT port read with OAUTH_SERVER_HOST. No default is documented.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.OAUTH,
            syntax = PropertyDocumentationValueSyntax.INT,
            description = "Port for OAuth API",
            optional = true
    )
    String OAUTH_SERVER_PORT = "OAuth.Server.Port";
    /**
     * Unlike the client API keystore path key, this annotation sets no optional flag and no
     * default.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.OAUTH,
            syntax = PropertyDocumentationValueSyntax.STR,
            description = "Path to the Java Keystore file which holds the SSL certificate"
    )
    String OAUTH_SERVER_SSL_KEYSTORE_PATH = "OAuth.Server.SSL.Keystore.Path";
    /**
     * Same identical-password rule as the client API keystore password, and likewise without an
     * optional flag.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.OAUTH,
            syntax = PropertyDocumentationValueSyntax.STR,
            description = "Java Keystore *and* key/certificate(!) password (must be identical)"
    )
    String OAUTH_SERVER_SSL_KEYSTORE_PASSWORD = "OAuth.Server.SSL.Keystore.Password";
    /**
     * Placed in the CLIENT_API section despite its IPServices prefix. Default false; when true,
     * the proxy host and port keys below describe the proxy server.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.CLIENT_API,
            syntax = PropertyDocumentationValueSyntax.BOOL,
            description = "Flags if the Cloud Server should use a proxy server for accessing internet services",
            defaultsTo = "false",
            optional = true
    )
    String IPSERVICES_USE_PROXY = "IPServices.Use.Proxy";
    /**
     * Proxy host, read together with IPSERVICES_PROXY_PORT. No default is documented.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.CLIENT_API,
            syntax = PropertyDocumentationValueSyntax.STR,
            description = "URL of the proxy server",
            optional = true
    )
    String IPSERVICES_PROXY_HOST = "IPServices.Proxy.Host";
    /**
     * INT port of the proxy. No default is documented.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.CLIENT_API,
            syntax = PropertyDocumentationValueSyntax.INT,
            description = "Port of the proxy server",
            optional = true
    )
    String IPSERVICES_PROXY_PORT = "IPServices.Proxy.Port";
    /**
     * In the IP_SERVICES section, unlike the IPServices proxy keys above. No default or optional
     * flag is documented.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.IP_SERVICES,
            syntax = PropertyDocumentationValueSyntax.STR,
            description = "URL of Update Server for Access Point Firmware Files"
    )
    String IPSERVICES_FIRMWARE_UPDATE_SERVER_URL = "IPServices.Firmware.Update.URL";
    /**
     * Counted in hours. The default of 12 gives 24 / 12 = 2 checks per day for each Access Point.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.IP_SERVICES,
            syntax = PropertyDocumentationValueSyntax.INT,
            description = "Define hourly interval in which an Access Point checks the Update Server for a new release",
            defaultsTo = "12",
            optional = true
    )
    String IPSERVICES_FIRMWARE_UPDATE_INTERVAL = "IPServices.Firmware.Update.Interval";
    /**
     * Indexed by {0}, so several handler instances can be configured; index 0 gives
     * PushNotifications.GCM.0.Id.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.IP_SERVICES,
            syntax = PropertyDocumentationValueSyntax.STR,
            description = "Identifier for Google Cloud Messaging service handler instance"
    )
    String PUSHNOTIFICATIONS_GCM_SERVICE_IDENTIFIER = "PushNotifications.GCM.{0}.Id";
    /**
     * Shares the GCM {0} index with the identifier key, so the key for instance 0 is
     * PushNotifications.GCM.0.Google.Public.API.Key. The constant holds only the key name.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.IP_SERVICES,
            syntax = PropertyDocumentationValueSyntax.STR,
            description = "Authentication token / API key for Google Cloud Messaging service"
    )
    String PUSHNOTIFICATIONS_GCM_API_KEY = "PushNotifications.GCM.{0}.Google.Public.API.Key";
    /**
     * APNS counterpart of the GCM identifier key, indexed the same way; instance 0 gives
     * PushNotifications.APNS.0.Id.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.IP_SERVICES,
            syntax = PropertyDocumentationValueSyntax.STR,
            description = "Identifier for APNS service handler instance"
    )
    String PUSHNOTIFICATIONS_APNS_SERVICE_IDENTIFIER = "PushNotifications.APNS.{0}.Id";
    /**
     * Indexed per APNS instance, with default false. The description joins two string literals
     * with +, and Java folds them into one constant, as annotation values require.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.IP_SERVICES,
            syntax = PropertyDocumentationValueSyntax.BOOL,
            optional = true,
            defaultsTo = "false",
            description = "Enables (true) or disables (false) sandbox environment for APNS. " +
                    "For production use this must be false or must not be set."
    )
    String PUSHNOTIFICATIONS_APNS_ENVIRONMENT_SANDBOX = "PushNotifications.APNS.{0}.Environment.Sandbox";

    /**
     * Per-instance certificate path with the same {0} index. No default or optional flag is
     * documented.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.IP_SERVICES,
            syntax = PropertyDocumentationValueSyntax.STR,
            description = "Path to certificate file for APNS service."
    )
    String PUSHNOTIFICATIONS_APNS_CERTIFICATE_FILE_PATH = "PushNotifications.APNS.{0}.Certificate.File.Path";

    /**
     * Per-instance password for the certificate file named by the key above. Both keys use the
     * same {0} index.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.IP_SERVICES,
            syntax = PropertyDocumentationValueSyntax.STR,
            description = "Password for APNS certificate file"
    )
    String PUSHNOTIFICATIONS_APNS_CERTIFICATE_FILE_PASSWD = "PushNotifications.APNS.{0}.Certificate.File.Passwd";
    /**
     * Default of 100 entries, which the retention key below can exceed. With 150 entries all
     * younger than 24 h, all 150 are documented to remain.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.SOLUTION_SECURITY,
            syntax = PropertyDocumentationValueSyntax.INT,
            description = "Maximum number of entries in security journal (can be overridden by minimum retention time)",
            defaultsTo = "100",
            optional = true
    )
    String SECURITY_JOURNAL_MAX_ENTRIES = "Security.Journal.Max.Entries";
    /**
     * Counted in hours; the default of 24 h is 1440 minutes. It works against the max-entries key
     * above, which it can temporarily override.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.SOLUTION_SECURITY,
            syntax = PropertyDocumentationValueSyntax.INT,
            description = "Minimum retention time (in hours) for entries in security journal (can temporarily override max entries limit)",
            defaultsTo = "24",
            optional = true
    )
    String SECURITY_JOURNAL_MIN_RETENTION_TIME = "Security.Journal.Min.Retention.Time.Hours";
    /**
     * A BOOL with no documented default, unlike the persistence metrics flag below, which defaults
     * to false.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.MONITORING,
            syntax = PropertyDocumentationValueSyntax.BOOL,
            description = "Flags if metrics are enabled",
            optional = true
    )
    String MONITORING_ENABLED = "Monitoring.Enabled";
    /**
     * Narrower metrics flag within the MONITORING section, with default false.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.MONITORING,
            syntax = PropertyDocumentationValueSyntax.BOOL,
            description = "Flags if metrics for crRFD database events are collected",
            defaultsTo = "false",
            optional = true
    )
    String MONITORING_PERSISTENCE_ENABLED = "Monitoring.Persistence.Enabled";
    /**
     * Marked LOCAL only, while every other FirmwareUpdate.BG.OTAU key is LOCAL_AND_CLOUD. No
     * default directory is documented.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.LOCAL,
            section = PropertyDocumentationSection.DEVICE_FIRMWARE,
            syntax = PropertyDocumentationValueSyntax.STR,
            description = "Defines the directory which contains firmware image files",
            optional = true
    )
    String FIRMWARE_UPDATE_BG_OTAU_HOME = "FirmwareUpdate.BG.OTAU.Home";
    /**
     * Default true, so multicast background updates are documented as on unless this flag disables
     * them.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.LOCAL_AND_CLOUD,
            section = PropertyDocumentationSection.DEVICE_FIRMWARE,
            syntax = PropertyDocumentationValueSyntax.BOOL,
            description = "Determines whether a multicast background OTAU is enabled or not",
            defaultsTo = "true",
            optional = true
    )
    String FIRMWARE_UPDATE_BG_OTAU_MULTICAST = "FirmwareUpdate.BG.OTAU.Multicast.Enabled";
    /**
     * Cap for permanent listeners, with default 50. The limit of one handler per Access Point
     * holds whatever this number is.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.LOCAL_AND_CLOUD,
            section = PropertyDocumentationSection.DEVICE_FIRMWARE,
            syntax = PropertyDocumentationValueSyntax.INT,
            description = "Determines how many parallel updates will be transmitted for permanent listener, but maximum one handler no matter which type per access point",
            defaultsTo = "50",
            optional = true
    )
    String FIRMWARE_UPDATE_BG_OTAU_HANDLERS_MAX_PERMANENT = "FirmwareUpdate.BG.OTAU.handlers.max.permanent";
    /**
     * Same default of 50 as the permanent-listener cap, but counted separately for event
     * listeners.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.LOCAL_AND_CLOUD,
            section = PropertyDocumentationSection.DEVICE_FIRMWARE,
            syntax = PropertyDocumentationValueSyntax.INT,
            description = "Determines how many parallel updates will be transmitted for event listener, but maximum one handler no matter which type per access point",
            defaultsTo = "50",
            optional = true
    )
    String FIRMWARE_UPDATE_BG_OTAU_HANDLERS_MAX_EVENT = "FirmwareUpdate.BG.OTAU.handlers.max.event";
    /**
     * The default threshold of 40 is below the event-listener cap of 50 set by the key above.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.LOCAL_AND_CLOUD,
            section = PropertyDocumentationSection.DEVICE_FIRMWARE,
            syntax = PropertyDocumentationValueSyntax.INT,
            description = "Determines the threshold for register event handlers for pending firmware update",
            defaultsTo = "40",
            optional = true
    )
    String FIRMWARE_UPDATE_BG_OTAU_HANDLERS_EVENT_REGISTER_THRESHOLD = "FirmwareUpdate.BG.OTAU.handlers.event.register.threshold";
    /**
     * Counted in data frames. With the default of 50, progress is checked after frames 50, 100,
     * 150 and so on.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.LOCAL_AND_CLOUD,
            section = PropertyDocumentationSection.DEVICE_FIRMWARE,
            syntax = PropertyDocumentationValueSyntax.INT,
            description = "Determines the interval after how many data frames the progress should be checked",
            defaultsTo = "50",
            optional = true
    )
    String FIRMWARE_UPDATE_BG_OTAU_HANDLERS_MULTICAST_CHECK_INTERVAL = "FirmwareUpdate.BG.OTAU.handlers.multicast.check.interval";
    /**
     * Default true, so authorization for the special device types is documented as happening
     * outside this service.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.LOCAL_AND_CLOUD,
            section = PropertyDocumentationSection.DEVICE_FIRMWARE,
            syntax = PropertyDocumentationValueSyntax.BOOL,
            description = "Determines whether the authorization of firmwareupdates for special devices like smoke detektors is done in the backend or not",
            defaultsTo = "true",
            optional = true
    )
    String FIRMWARE_UPDATE_BG_OTAU_AUTHORIZATION_EXTERNAL = "FirmwareUpdate.BG.OTAU.Authorization.External";
    /**
     * Optional path to the divergent-type definition file. No default is documented.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.LOCAL_AND_CLOUD,
            section = PropertyDocumentationSection.DEVICE_FIRMWARE,
            syntax = PropertyDocumentationValueSyntax.STR,
            description = "Points the definition file that determines divergent device types for OTAU",
            optional = true
    )
    String FIRMWARE_UPDATE_BG_OTAU_DIVERGENT_DEVICE_TYPE_DEFINITION_FILE = "FirmwareUpdate.BG.OTAU.divergent.device.type.definition.file";
    /**
     * Default false. The port and the per-admin secret and token keys below belong to the
     * administration this flag enables.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.ADMINISTRATION,
            syntax = PropertyDocumentationValueSyntax.BOOL,
            description = "Flags if the server enables remote server administration",
            defaultsTo = "false",
            optional = true
    )
    String ADMINISTRATION_ENABLED = "Server.Admin.Enabled";
    /**
     * No default port is documented; it is read together with ADMINISTRATION_ENABLED.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.ADMINISTRATION,
            syntax = PropertyDocumentationValueSyntax.INT,
            description = "Port for client access to server admin endpoint",
            optional = true
    )
    String ADMINISTRATION_PORT = "Server.Admin.Port";
    /**
     * Indexed per admin. The description writes the index as {n} while the key uses {0}, so admin
     * 1 maps to Server.Admin.1.RandomSecret.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.ADMINISTRATION,
            syntax = PropertyDocumentationValueSyntax.STR,
            description = "Randomized secret of admin {n}",
            optional = true
    )
    String ADMIN_RANDOM_SECRET = "Server.Admin.{0}.RandomSecret";
    /**
     * Uses the same {0} admin index as the random secret key. It holds a hash of the token, not
     * the token itself.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.ADMINISTRATION,
            syntax = PropertyDocumentationValueSyntax.STR,
            description = "Hashed auth token of admin {n}",
            optional = true
    )
    String ADMIN_AUTH_TOKEN = "Server.Admin.{0}.AuthToken";
    /**
     * Default false. The key lacks the Server.Admin prefix even though it sits in the
     * ADMINISTRATION section.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.ADMINISTRATION,
            syntax = PropertyDocumentationValueSyntax.BOOL,
            description = "Flags if the server enables access to query handler via distributed event bus",
            defaultsTo = "false",
            optional = true
    )
    String TECH_SUPPORT_ENABLED = "Tech.Support.Enabled";
    /**
     * Port of the tech support web frontend. No default is documented.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.ADMINISTRATION,
            syntax = PropertyDocumentationValueSyntax.INT,
            description = "Port for technical support access web frontend",
            optional = true
    )
    String TECH_SUPPORT_PORT = "Tech.Support.Port";
    /**
     * The third keystore path key, alongside those of the client API and OAuth sections.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.ADMINISTRATION,
            syntax = PropertyDocumentationValueSyntax.STR,
            description = "Path to the Java Keystore file which holds the SSL certificate",
            optional = true
    )
    String TECH_SUPPORT_SSL_KEYSTORE_PATH = "Tech.Support.SSL.Keystore.Path";
    /**
     * Same single-password rule as the other keystore password keys.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.ADMINISTRATION,
            syntax = PropertyDocumentationValueSyntax.STR,
            description = "Java Keystore *and* key/certificate(!) password (must be identical)",
            optional = true
    )
    String TECH_SUPPORT_SSL_KEYSTORE_PASSWORD = "Tech.Support.SSL.Keystore.Password";

    /**
     * Base key without documentation. The LOCAL and CLOUD constants below both equal it, so all
     * three name the same property.
     */
    String LOG_FACTORY = "Log.Factory";
    /**
     * Alias of LOG_FACTORY documented for the LOCAL subject, with the SLF4J-based factory as its
     * default. Reading it reads the same key as LOG_FACTORY_CLOUD.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.LOCAL,
            section = PropertyDocumentationSection.COMMON,
            syntax = PropertyDocumentationValueSyntax.STR,
            description = "Sets the logger factory to use",
            defaultsTo = "de.eq3.cbcs.util.logging.slf4j.Slf4jLoggerFactory",
            optional = true
    )
    String LOG_FACTORY_LOCAL = LOG_FACTORY;
    /**
     * Alias of the same key documented for the CLOUD subject, with the Log4j 2 factory as its
     * default. The default differs by subject while the key does not.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.COMMON,
            syntax = PropertyDocumentationValueSyntax.STR,
            description = "Sets the logger factory to use",
            defaultsTo = "de.eq3.cbcs.util.logging.log4j2.Log4J2LoggerFactory",
            optional = true
    )
    String LOG_FACTORY_CLOUD = LOG_FACTORY;
    /**
     * Config path used with the SLF4J-based factory, per its description. It is separate from the
     * Log4j 2 path key below.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.LOCAL_AND_CLOUD,
            section = PropertyDocumentationSection.COMMON,
            syntax = PropertyDocumentationValueSyntax.STR,
            description = "Path to the logger configuration, used for logger factory de.eq3.cbcs.util.logging.slf4j.Slf4jLoggerFactory",
            optional = true
    )
    String LOG4J_CONFIG_FILE = "Log.Log4j.Configfile";
    /**
     * Config path used with the Log4j 2 factory, which is the documented cloud default of
     * LOG_FACTORY.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.LOCAL_AND_CLOUD,
            section = PropertyDocumentationSection.COMMON,
            syntax = PropertyDocumentationValueSyntax.STR,
            description = "Path to the logger configuration, used for logger factory de.eq3.cbcs.util.logging.log4j2.Log4J2LoggerFactory",
            optional = true
    )
    String LOG4J2_CONFIG_FILE = "Log.Log4j2.Configfile";
    /**
     * The allowed values are the three string constants directly below, so compare against those
     * constants rather than against literals.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.LOCAL_AND_CLOUD,
            section = PropertyDocumentationSection.COMMON,
            syntax = PropertyDocumentationValueSyntax.STR,
            description = "Sets the mode of the KeyServer usage, possible values are LOCAL, KEYSERVER, KEYSERVER_LOCAL",
            defaultsTo = "KEYSERVER",
            optional = true
    )
    String KEYSERVER_MODE = "KeyServer.Mode";
    /**
     * A value, not a key: one of the three allowed KEYSERVER_MODE strings.
     */
    String KEYSERVER_MODE_LOCAL = "LOCAL";
    /**
     * A value matching the documented default of KEYSERVER_MODE.
     */
    String KEYSERVER_MODE_KEYSERVER = "KEYSERVER";
    /**
     * The third allowed KEYSERVER_MODE value.
     */
    String KEYSERVER_MODE_KEYSERVER_LOCAL = "KEYSERVER_LOCAL";
    /**
     * The constant is named FRONTEND_SERVER, but its key is KeyServer.Gateway.URL.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.LOCAL_AND_CLOUD,
            section = PropertyDocumentationSection.COMMON,
            syntax = PropertyDocumentationValueSyntax.STR,
            description = "Sets the address of the KeyServer Gateway",
            defaultsTo = "keygateway.example",
            optional = true
    )
    String FRONTEND_SERVER_ADDRESS = "KeyServer.Gateway.URL";
    /**
     * The default 8443 goes with SSL on, which matches the default true of FRONTEND_SERVER_SSL.
     * Turning SSL off pairs with 8181, per the description.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.LOCAL_AND_CLOUD,
            section = PropertyDocumentationSection.COMMON,
            syntax = PropertyDocumentationValueSyntax.INT,
            description = "Sets the port of the KeyServer Gateway, typically 8181 for non-SSL and 8443 for SSL (default)",
            defaultsTo = "8443",
            optional = true
    )
    String FRONTEND_SERVER_PORT = "KeyServer.Gateway.Port";
    /**
     * Default true. Change it together with the port key above so that the port and the SSL
     * setting match.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.LOCAL_AND_CLOUD,
            section = PropertyDocumentationSection.COMMON,
            syntax = PropertyDocumentationValueSyntax.BOOL,
            description = "Flags if the communication to the KeyServer Gateway is SSL secured",
            defaultsTo = "true",
            optional = true
    )
    String FRONTEND_SERVER_SSL = "KeyServer.Gateway.SSL.Enabled";
    /**
     * Counted in seconds; the default of 90 s is 1.5 minutes, the longest delay before the start.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.LOCAL_AND_CLOUD,
            section = PropertyDocumentationSection.COMMON,
            syntax = PropertyDocumentationValueSyntax.INT,
            description = "Maximum delay in seconds till the cyclic watchdog is started",
            defaultsTo = "90",
            optional = true
    )
    String CYCLIC_TIMEOUT_START_MAX_DELAY = "CyclicTimeout.TimerStartMaxDelay";
    /**
     * Counted in seconds; the default of 600 s is 10 minutes, equal to the default of
     * WATCHDOG_INTERVAL.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.LOCAL_AND_CLOUD,
            section = PropertyDocumentationSection.COMMON,
            syntax = PropertyDocumentationValueSyntax.INT,
            description = "Sets the watchdog interval in seconds",
            defaultsTo = "600",
            optional = true
    )
    String CYCLIC_TIMEOUT_TIMER_CYCLE_TIME = "CyclicTimeout.TimerCycleTime";
    /**
     * The key has no dot-separated prefix. The default text says descriptions come from resources
     * when the key is unset.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.LOCAL,
            section = PropertyDocumentationSection.COMMON,
            syntax = PropertyDocumentationValueSyntax.STR,
            description = "Path to device descriptions",
            defaultsTo = "Descriptions from resources",
            optional = true
    )
    String DEVICE_DESCRIPTIONS_HOME = "DeviceDescriptionsHome";
    /**
     * Default true, so events are sent even when the state did not change; false limits them to
     * changes.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.LOCAL_AND_CLOUD,
            section = PropertyDocumentationSection.COMMON,
            syntax = PropertyDocumentationValueSyntax.BOOL,
            description = "Flags if state events are always send or in case of change only",
            defaultsTo = "true",
            optional = true
    )
    String NOTIFY_UNCHANGED_STATUS = "Notify.Unchanged.Status";
    /**
     * Default of 80 devices per container, compared with 25 groups per container in the next key.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.COMMON,
            syntax = PropertyDocumentationValueSyntax.INT,
            description = "Maximum number of devices within one container",
            defaultsTo = "80",
            optional = true
    )
    String MAX_NO_ASSIGNABLE_DEVICES_CONTAINER = "MaxNoAssignableDevicesContainer";
    /**
     * Default of 25 groups per container, counted separately from the device limit above.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.COMMON,
            syntax = PropertyDocumentationValueSyntax.INT,
            description = "Maximum number of groups within one container",
            defaultsTo = "25",
            optional = true
    )
    String MAX_NO_GROUPS_CONTAINER = "MaxNoGroupsContainer";
    /**
     * A STR holding a comma-separated list of XML file names, as its default shows. There are
     * three files by default.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.COMMON,
            syntax = PropertyDocumentationValueSyntax.STR,
            description = "Array of XML files with validation description for device constellations",
            defaultsTo = "indoor_climate.xml, light_and_shadow.xml, security_and_alarm.xml",
            optional = true
    )
    String VALIDATION_DESCRIPTIONS = "ValidationDescriptions";
    /**
     * Explicitly not optional, as are the broker keys that follow. The key has no dotted prefix.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.COMMON,
            syntax = PropertyDocumentationValueSyntax.BOOL,
            description = "Flags if server connects to an MQTT broker for distributed event messaging",
            optional = false
    )
    String DISTRIBUTED_EVENT_BUS_ENABLED = "DistributedEventBusEnabled";
    /**
     * Not optional, and no default is documented.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.COMMON,
            syntax = PropertyDocumentationValueSyntax.STR,
            description = "URL of MQTT broker service",
            optional = false
    )
    String BROKER_URL = "BrokerURL";
    /**
     * INT count of attempts; not optional.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.COMMON,
            syntax = PropertyDocumentationValueSyntax.INT,
            description = "Reconnect attempts if connection to MQTT broker gets lost",
            optional = false
    )
    String BROKER_RECONNECT_ATTEMPTS = "BrokerReconnectAttempts";
    /**
     * Seconds to stay idle between reconnect tries. With, say, 5 attempts and 10 s idle, giving up
     * takes about 5 × 10 = 50 s.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.COMMON,
            syntax = PropertyDocumentationValueSyntax.INT,
            description = "Seconds the system is idle whilst trying to reconnect to MQTT broker",
            optional = false
    )
    String BROKER_RECONNECT_IDLE_SECONDS = "BrokerReconnectIdleSeconds";
    /**
     * Optional, with no documented default.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.COMMON,
            syntax = PropertyDocumentationValueSyntax.BOOL,
            description = "Flags if server supports Proxy Server",
            optional = true
    )
    String SERVER_PROXY_SUPPORT = "ServerProxySupport";
    /**
     * First of six METADATA keys, all set explicitly to optional false.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.METADATA,
            syntax = PropertyDocumentationValueSyntax.STR,
            description = "Vendor identifier",
            optional = false
    )
    String PROXY_META_DATA_VENDOR_IDENTIFIER = "ProxyMetaDataVendorIdentifier";
    /**
     * Part of the METADATA section; not optional.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.METADATA,
            syntax = PropertyDocumentationValueSyntax.STR,
            description = "Deployment description",
            optional = false
    )
    String PROXY_META_DATA_DEPLOYMENT_DESCRIPTION = "ProxyMetaDataDeploymentDescription";
    /**
     * METADATA URL, typed STR; not optional.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.METADATA,
            syntax = PropertyDocumentationValueSyntax.STR,
            description = "URL Client REST API",
            optional = false
    )
    String PROXY_META_DATA_CLIENT_REST_URL = "ProxyMetaDataClientRestURL";
    /**
     * METADATA URL for push events, typed STR; not optional.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.METADATA,
            syntax = PropertyDocumentationValueSyntax.STR,
            description = "URL Client Push Events",
            optional = false
    )
    String PROXY_META_DATA_CLIENT_PUSH_URL = "ProxyMetaDataClientPushURL";
    /**
     * METADATA URL for Access Points, typed STR; not optional.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.METADATA,
            syntax = PropertyDocumentationValueSyntax.STR,
            description = "URL Access Point",
            optional = false
    )
    String PROXY_META_DATA_ACCESS_POINT_URL = "ProxyMetaDataAccessPointURL";
    /**
     * INT priority, the last METADATA key; not optional.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.METADATA,
            syntax = PropertyDocumentationValueSyntax.INT,
            description = "Routing priority of this instance",
            optional = false
    )
    String PROXY_META_DATA_REOUTING_PRIORITY = "ProxyMetaDataRoutingPriority";
    /**
     * The {0} index selects an OEM, so the first OEM uses OEM.0.ID.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.LOCAL_AND_CLOUD,
            section = PropertyDocumentationSection.OEM,
            syntax = PropertyDocumentationValueSyntax.STR,
            description = "The identifier (or name) of the OEM with the given index",
            optional = true
    )
    String OEM_ID = "OEM.{0}.ID";
    /**
     * Uses the same {0} index as OEM_ID, so OEM.0.ManufacturerCode belongs with OEM.0.ID.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.LOCAL_AND_CLOUD,
            section = PropertyDocumentationSection.OEM,
            syntax = PropertyDocumentationValueSyntax.INT,
            description = "The manufacturer code of the OEM with the given ID",
            optional = true
    )
    String OEM_MANUFACTURER_CODE = "OEM.{0}.ManufacturerCode";
    /**
     * Two slots: {0} is the OEM index and {1} the device type index, so OEM 0 with device type 2
     * gives OEM.0.DeviceType.2.ID.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.LOCAL_AND_CLOUD,
            section = PropertyDocumentationSection.OEM,
            syntax = PropertyDocumentationValueSyntax.INT,
            description = "A device type ID that will be available for the OEM with the given ID",
            optional = true
    )
    String OEM_DEVICE_TYPE_ID = "OEM.{0}.DeviceType.{1}.ID";
    /**
     * Thirty-two hex digits are 32 × 4 = 128 bits, or 16 bytes. The default text says a random key
     * is generated instead.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.LOCAL,
            section = PropertyDocumentationSection.ADAPTER,
            syntax = PropertyDocumentationValueSyntax.STR,
            description = "32 HEX Digit Network key that should be used instead of the random key of the adapter",
            defaultsTo = "Random network key generated of adapter reset",
            optional = true
    )
    String NETWORK_KEY = "Network.Key";
    /**
     * Fallback file for NETWORK_KEY. It mirrors ADAPTER_ADDRESS_FILE but has no per-adapter index
     * and no default path.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.LOCAL,
            section = PropertyDocumentationSection.ADAPTER,
            syntax = PropertyDocumentationValueSyntax.STR,
            description = "Path to a config file containing the network key property; If no network key was defined before, this file is loaded if existent.",
            optional = true
    )
    String NETWORK_KEY_FILE = "Network.Key.File";
    /**
     * Twenty-four hex digits are 24 × 4 = 96 bits, or 12 bytes. No default is documented.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.COMMON,
            syntax = PropertyDocumentationValueSyntax.STR,
            description = "24 HEX Digit SGTIN of the cloud ready RFD that is used for authentication with the key server"
    )
    String CRRFD_SGTIN = "Crrfd.SGTIN";
    /**
     * Thirty-two hex digits are 128 bits, the same length as NETWORK_KEY.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.CLOUD,
            section = PropertyDocumentationSection.COMMON,
            syntax = PropertyDocumentationValueSyntax.STR,
            description = "32 HEX Digit key of the cloud ready RFD that is used for authentication with the key server"
    )
    String CRRFD_KEY = "Crrfd.Key";
    /**
     * Optional path to a further config file to include.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.LOCAL,
            section = PropertyDocumentationSection.COMMON,
            syntax = PropertyDocumentationValueSyntax.STR,
            description = "Path to aditional config file that should be included",
            optional = true
    )
    String CONFIG_INCLUDE = "Config.Include";
    /**
     * Optional. The key name says Dir while the description speaks of a config file path.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.LOCAL,
            section = PropertyDocumentationSection.COMMON,
            syntax = PropertyDocumentationValueSyntax.STR,
            description = "Path to config file",
            optional = true
    )
    String CONFIG_DIR = "Config.Dir";
    /**
     * Whether the rule engine adapter is enabled.
     */
    String RULE_ENGINE_ADAPTER_ENABLED = "Rule.Engine.Adapter.Enabled";
    /**
     * The service ID of the rule engine adapter.
     */
    String RULE_ENGINE_ADAPTER_SERVICE_ID = "Rule.Engine.Adapter.Service.ID";
    /**
     * The resend interval for rules.
     */
    String RULE_ENGINE_ADAPTER_RULE_RESEND_INTERVAL = "Rule.Engine.Adapter.Rule.Resend.Interval";
    /**
     * The number of resend attempts for rules.
     */
    String RULE_ENGINE_ADAPTER_RULE_RESEND_ATTEMPTS = "Rule.Engine.Adapter.Rule.Resend.Attempts";
    /** Whether the command shell eventbus commands are enabled. */
    String EVENTBUS_COMMAND_SHELL_ENABLED = "Eventbus.Command.Shell.Enabled";
    /** Access points that are able to use command shell commands over the eventbus. */
    String EVENTBUS_COMMAND_SHELL_ACCESS_POINT = "Eventbus.Command.Shell.AccessPoint";
    /** File mapping SGTINs to local keys. */
    String SGTIN_LOCALKEY_MAPPING_FILE = "SGTIN.LocalKey.MappingFile";
    /**
     * The default text no clustering means that, without this key, the eventbus is documented as
     * unclustered.
     */
    @ServicePropertyDocumentation(
            subject = PropertyDocumentationSubject.LOCAL,
            section = PropertyDocumentationSection.COMMON,
            syntax = PropertyDocumentationValueSyntax.STR,
            description = "Interface IP for vertx eventbus clustering",
            defaultsTo = "no clustering",
            optional = true
    )
    String CLUSTERING_INTERFACE_IP = "Clustering.Interface.IP";
    /**
     * Whether development mode is active.
     */
    String DEVELOPMENT_MODE_ACTIVE = "Development.Mode.Active";
    /** Minute interval for logs about connection management. */
    String LOG_CONNECTION_MANAGEMENT_MINUTE_INTERVAL = "Log.Connection.Management.Minute.Interval";
}
