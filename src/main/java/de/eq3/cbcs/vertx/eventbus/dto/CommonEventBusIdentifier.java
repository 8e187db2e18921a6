package de.eq3.cbcs.vertx.eventbus.dto;

/**
 * constants for internal eventbus communication
 *
 **/
public interface CommonEventBusIdentifier {

    /**
     * Name of a list of access point identifiers which can be contained in a
     * {@link EventBusDTO}
     */
    public static final String JSON_ELEMENT_ACCESS_POINT_LIST = "list.accesspoint";

    /**
     * Name of a list of device identifiers which can be contained in a
     * {@link EventBusDTO}
     */
    public static final String JSON_ELEMENT_DEVICE_LIST = "list.device";

    /**
     * Name of a list of link identifiers which can be contained in a
     * link partner
     */
    public static final String JSON_ELEMENT_LINK_LIST = "list.link";
    /**
     * Name of an access point identifier element which can be contained in a
     * {@link EventBusDTO}
     */
    public static final String JSON_ELEMENT_ACCESS_POINT_ID = "accesspoint.id";

    /**
     * Name of am access point identifier element of the access point which is a
     * new one to which devices can be exchanged
     */
    public static final String JSON_ELEMENT_ACCESS_POINT_EXCHANGE_ID = "accesspoint.exchange.id";

    /**
     * Name of an access point's current inclusion mode which can be contained
     * in an {@link EventBusDTO}
     *
     * @see State
     */
    public static final String JSON_ELEMENT_ACCESS_POINT_INCLUSIONMODE = "accesspoint.inclusionmode";

    /**
     * Name of an access point's keypress type, which can be contained in an
     * {@link EventBusDTO}
     *
     * @see KeypressType
     */
    public static final String JSON_ELEMENT_ACCESS_POINT_KEYPRESS_TYPE = "accesspoint.keypresstype";

    /**
     * Name of a duty cycle value which can be contained in an
     * {@link EventBusDTO}
     */
    public static final String JSON_ELEMENT_ACCESS_POINT_DUTY_CYCLE_VALUE = "accesspoint.dutycycle";

    /**
     * Name of an access point's default ip address which can be contained in an
     * {@link EventBusDTO}
     */
    public static final String JSON_ELEMENT_ACCESS_POINT_DEFAULT_IP = "accesspoint.defaultip";

    /**
     * Name of an access point's update available status flag which can be contained in an
     * {@link EventBusDTO}
     */
    public static final String JSON_ELEMENT_ACCESS_POINT_UPDATE_AVAILABLE = "accesspoint.update.available";

    /**
     * Name of an access point's update pack version number which can be contained in an
     * {@link EventBusDTO}
     */
    public static final String JSON_ELEMENT_ACCESS_POINT_PACK_VERSION = "accesspoint.pack.version";

    /**
     * Name of an access point's error type which can be contained in an {@code ApErrorNotificationDTO}
     * A numeric enum value is expected.
     */
    public static final String JSON_ELEMENT_ACCESS_POINT_ERROR_TYPE = "accesspoint.error.type";

    /**
     * Flag for origin exclusion notifications: Is this device already signaled excluded or does this information
     * still need to be send to the access point?
     */
    public static final String JSON_ELEMENT_EXCLUSION_SEND_REQUEST = "exclusion.sendRequest";

    /**
     * Name of a device id as a base64 url string
     */
    public static final String JSON_ELEMENT_DEVICE_ID = "device.id";

    /**
     * Name of a device type
     */
    public static final String JSON_ELEMENT_DEVICE_TYPE = "device.type";

    /**
     * Name of a device description
     */
    public static final String JSON_ELEMENT_DEVICE_DESCR = "device.descr";

    /**
     * Name of a device identifier string
     */
    public static final String JSON_ELEMENT_DEVICE_TYPE_ID = "device.type.id";

    /**
     * Name of a device configuration string
     */
    public static final String JSON_ELEMENT_DEVICE_DESCRIPTION_ID = "device.descr.id";

    /**
     * Name of a device version as integer
     */
    public static final String JSON_ELEMENT_DEVICE_VERSION = "device.version";

    /**
     * Name of a device available version as integer
     */
    public static final String JSON_ELEMENT_DEVICE_AVAILABLE_VERSION = "device.availableversion";

    /**
     * Name of a device inclusion state as 'State' string
     */
    public static final String JSON_ELEMENT_DEVICE_INCLUSIONSTATE = "device.inclusionstate";
    /**
     * Name of a device update state
     */
    public static final String JSON_ELEMENT_DEVICE_UPDATESTATE = "device.updatestate";

    /**
     * Name of a device channel index
     */
    public static final String JSON_ELEMENT_DEVICE_CHANNEL_INDEX = "device.channel";

    /**
     * Name of a multiple device id
     */
    public static final String JSON_ELEMENT_DEVICE_II_ID = "device2.id";

    /**
     * Name of a multiple device channel index
     */
    public static final String JSON_ELEMENT_DEVICE_II_CHANNEL_INDEX = "device2.channel";

    /**
     * Name of a HMIP command, which can be contained in an {@link HMIPDTO}
     */
    public static final String JSON_ELEMENT_HMIP_COMMAND = "command";

    /**
     * Name of a HMIP requestId , which can be contained in an {@link HMIPDTO}
     */
    public static final String JSON_ELEMENT_HMIP_REQUEST_ID = "request.id";

    /**
     * Name of a HMIP caller id , which can be contained in an {@link HMIPDTO}
     */
    public static final String JSON_ELEMENT_HMIP_CALLER_ID = "caller.id";

    /**
     * Name of a HMIP notification type , which can be contained in an {@link HMIPDTO}
     */
    public static final String JSON_ELEMENT_HMIP_NOTIFICATION_TYPE = "notification.type";

    /**
     * Name of a HMIP device parameter values , which can be contained in an {@link HMIPDTO}
     */
    public static final String JSON_ELEMENT_HMIP_DEVICE_VALUES = "device.parameters.values";

    /**
     * Name of a HMIP device parameter name of paramSet , which can be contained in an {@link HMIPDTO}
     */
    public static final String JSON_ELEMENT_HMIP_PARAMETER_NAME = "device.parameter.name";

    /**
     * Name of a Inclusion Key of Joining Device (SGTIN96)
     */
    public static final String JSON_ELEMENT_INCLUSION_JD_KEY = "inclusion.joining.device.key";

    /**
     * Name of a Inclusion Key Exchange for Joining Device (Byte Array)
     */
    public static final String JSON_ELEMENT_INCLUSION_KEY_EXCHANGE = "inclusion.joining.key.exchange";

    /**
     * Key of the command element in eventbus messages sent to subsystems.
     */
    public static final String JSON_ELEMENT_SUBSYSTEM_COMMAND = "subsystem.command";

    /**
     * Name of a HMIP deviant address
     */
    public static final String JSON_ELEMENT_HMIP_DEVIANT_ADDRESS = "deviant.address";

    /**
     * Name of the eventbus queue for commands directed to the accesspoint
     */
    public static final String QUEUE_BACKEND_COMMAND_HMIP = "backend.command.hmip";

    /**
     * Name of the eventbus queue that processes notifications received from
     * accesspoints
     */
    public static final String QUEUE_BACKEND_NOTIFICATION_HMIP = "backend.notification.hmip";

    /**
     * Name of the eventbus queue for device related commands send to subsystems
     */
    public static final String QUEUE_CENTRAL_DEVICE_COMMAND_SUBSYSTEMS = "central.device.command.subsystems";
}
