package de.eq3.cbcs.devicemanagement;

import de.eq3.cbcs.devicedescription.IDeviceDescription;
import de.eq3.cbcs.protocol.hmip.networkmanagement.ListenerMode;

import java.util.Collection;

/**
 * A device included (or being included) at an access point, with its channels.
 */
public interface IDevice {

    /**
     * In HMIPDevice this is the SGTIN as a hex string, the key of the local device map.
     */
    String getID();

    DeviceType getDeviceType();

    IDeviceDescription getDeviceDescription();

    int getFirmwareVersion();

    /**
     * In HMIPDevice this starts equal to getFirmwareVersion.
     */
    int getAvailableFirmwareVersion();

    InclusionState getInclusionState();

    void setInclusionState(InclusionState inclusionState);

    HMIPDeviceFirmwareUpdateState getUpdateState();

    ListenerMode getListenerMode();

    /**
     * @return the channel with that index, or null if the device has none
     */
    IChannel getChannel(int index);

    Collection<IChannel> getChannels();

    /**
     * @return true if data (configuration, links, ...) waits to be sent to the device
     */
    boolean isAnyTransmissionPending();

    void setTransmissionPending(boolean transmissionPending);

    void setSecurityCounter(int securityCounter);

    /**
     * HMIPDevice tells an unset timestamp from 0 with isLastCyclicInfoTelegramTimestampSet.
     */
    void setLastCyclicInfoTelegramTimestamp(long timestamp);

    /**
     * @param interval the time in ms after which a device without cyclic message is unreachable;
     *            0 turns the supervision off
     */
    void setCyclicTimeoutInterval(long interval);

    /**
     * @return false while the UNREACH value of channel 0 is true
     */
    boolean isReachable();
}
