package de.eq3.cbcs.vertx.eventbus.dto.notification;

import java.util.function.Supplier;

/**
 * Kinds of backend notifications. Each kind is carried in one DTO class, so a receiver that has read
 * the type from {@link BaseNotificationDTO} can rebuild the full notification from the same JSON.
 */
public enum BackendNotificationType {

    /**
     * Several types share a DTO class, so only the type field tells them apart.
     */
    RESPONSE_ACK(AccessPointNotificationDTO::new),
    RESPONSE_NAK(AccessPointNotificationDTO::new),
    RESPONSE_ACCESSPOINT_EXCHANGE_SUCCESSFULL(AccessPointExchangeNotificationDTO::new),
    RESPONSE_ACCESSPOINT_EXCHANGE_REJECTED(AccessPointExchangeNotificationDTO::new),
    RESPONSE_SERVICE_DATA(DeviceValuesNotificationDTO::new),
    RESPONSE_SERVICE_DATA_FINISHED(DeviceValuesNotificationDTO::new),
    DEVICE_INCLUDED(AccessPointDevicesNotificationDTO::new),
    DEVICE_REINCLUDED(AccessPointDevicesNotificationDTO::new),
    DEVICE_UPDATE_STATE_CHANGED(DeviceUpdateStateNotificationDTO::new),
    RECEIVED_STATUS_DATA(DeviceChannelValuesNotificationDTO::new),
    UNREACH(DeviceNotificationDTO::new),
    CENTRAL_DEVICE_COMMAND(CentralDeviceCommandNotificationDTO::new);

    /**
     * A supplier rather than an instance, so each call gets its own DTO.
     */
    private final Supplier<INotificationDTO> dtoFactory;

    private BackendNotificationType(Supplier<INotificationDTO> dtoFactory) {
        this.dtoFactory = dtoFactory;
    }

    /**
     * Returns a new, empty DTO of the class this type is carried in, to be filled with init.
     */
    public INotificationDTO getNotificationDTO() {
        // Except for the central device command DTO, the new DTO has no notification type until
        // init reads one.
        return dtoFactory.get();
    }
}
