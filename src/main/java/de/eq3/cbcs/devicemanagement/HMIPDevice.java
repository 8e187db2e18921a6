/*
 * Holds one radio device's fixed identity (ID, radio address, type, description, listener mode and
 * installed firmware) together with state that changes over its life: inclusion and update state,
 * pending transmissions, security counter and cyclic supervision settings. Channels sit in a
 * TreeMap keyed by index, so getChannels yields them in ascending index order whatever order the
 * constructor received them in. isReachable reads the UNREACH value stored on channel 0, so
 * reachability comes from the channel's value map rather than from a field of this class.
 */
package de.eq3.cbcs.devicemanagement;

import de.eq3.cbcs.devicedescription.IDeviceDescription;
import de.eq3.cbcs.protocol.hmip.networkmanagement.ListenerMode;

import io.vertx.core.shareddata.Shareable;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A radio device. Devices are kept in the local map devicemanagement.hmip.devices (by ID) and in
 * the device map of their access point (by address), and are changed from several verticles:
 * the changing fields are volatile.
 */
public class HMIPDevice implements IDevice, Shareable {

    private final String id;
    private final String address;
    private final DeviceType deviceType;
    private final IDeviceDescription deviceDescription;
    private final ListenerMode listenerMode;
    private final int firmwareVersion;
    /**
     * Filled only in the constructor and only read afterwards; a channel whose index repeats
     * replaces the earlier one.
     */
    private final Map<Integer, IChannel> channels = new TreeMap<>();

    /**
     * Every new device starts with inclusion accepted and firmware up to date.
     */
    private volatile InclusionState inclusionState = InclusionState.INCLUSION_ACCEPTED;
    private volatile HMIPDeviceFirmwareUpdateState updateState = HMIPDeviceFirmwareUpdateState.UP_TO_DATE;
    private volatile int availableFirmwareVersion;
    private volatile boolean transmissionPending;
    private volatile int securityCounter;
    /**
     * Boxed so that null can mean no cyclic message time has been recorded yet, which a real 0
     * cannot express.
     */
    private volatile Long lastCyclicInfoTelegramTimestamp;
    private volatile long cyclicTimeoutInterval;

    /**
     * @param id the device ID (its SGTIN as hex string)
     * @param address the radio address as hex string of 3 bytes
     * @param channels the channels, channel 0 (maintenance) first
     */
    public HMIPDevice(String id, String address, DeviceType deviceType, IDeviceDescription deviceDescription,
            ListenerMode listenerMode, int firmwareVersion, List<? extends IChannel> channels) {
        this.id = id;
        this.address = address;
        this.deviceType = deviceType;
        this.deviceDescription = deviceDescription;
        this.listenerMode = listenerMode;
        this.firmwareVersion = firmwareVersion;
        // Starts equal to the installed version, and nothing in this class changes it afterwards.
        this.availableFirmwareVersion = firmwareVersion;
        for (IChannel channel : channels) {
            this.channels.put(channel.getIndex(), channel);
        }
    }

    @Override
    public String getID() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public DeviceType getDeviceType() {
        return deviceType;
    }

    @Override
    public IDeviceDescription getDeviceDescription() {
        return deviceDescription;
    }

    @Override
    public ListenerMode getListenerMode() {
        return listenerMode;
    }

    @Override
    public int getFirmwareVersion() {
        return firmwareVersion;
    }

    @Override
    public int getAvailableFirmwareVersion() {
        return availableFirmwareVersion;
    }

    @Override
    public InclusionState getInclusionState() {
        return inclusionState;
    }

    @Override
    public void setInclusionState(InclusionState inclusionState) {
        this.inclusionState = inclusionState;
    }

    @Override
    public HMIPDeviceFirmwareUpdateState getUpdateState() {
        return updateState;
    }

    public void setUpdateState(HMIPDeviceFirmwareUpdateState updateState) {
        this.updateState = updateState;
    }

    @Override
    public IChannel getChannel(int index) {
        return channels.get(index);
    }

    @Override
    public Collection<IChannel> getChannels() {
        // Read-only view over the live map values, ordered by channel index; callers cannot add or
        // remove channels through it.
        return Collections.unmodifiableCollection(channels.values());
    }

    @Override
    public boolean isAnyTransmissionPending() {
        return transmissionPending;
    }

    @Override
    public void setTransmissionPending(boolean transmissionPending) {
        this.transmissionPending = transmissionPending;
    }

    public int getSecurityCounter() {
        return securityCounter;
    }

    @Override
    public void setSecurityCounter(int securityCounter) {
        this.securityCounter = securityCounter;
    }

    public boolean isLastCyclicInfoTelegramTimestampSet() {
        return lastCyclicInfoTelegramTimestamp != null;
    }

    /**
     * Only meaningful when {@link #isLastCyclicInfoTelegramTimestampSet()}; 0 otherwise.
     */
    public long getLastCyclicInfoTelegramTimestamp() {
        // Reads the volatile field once, so the null check and the unboxing see the same value
        // even if another thread sets it in between.
        Long timestamp = lastCyclicInfoTelegramTimestamp;
        return timestamp == null ? 0 : timestamp;
    }

    @Override
    public void setLastCyclicInfoTelegramTimestamp(long timestamp) {
        // Autoboxes the long; after the first call the timestamp counts as set, and this class
        // offers no way to clear it back to null.
        this.lastCyclicInfoTelegramTimestamp = timestamp;
    }

    public long getCyclicTimeoutInterval() {
        return cyclicTimeoutInterval;
    }

    @Override
    public void setCyclicTimeoutInterval(long interval) {
        this.cyclicTimeoutInterval = interval;
    }

    @Override
    public boolean isReachable() {
        // A device with no channel 0 or no UNREACH value counts as reachable; only a stored
        // Boolean.TRUE makes it unreachable, so a null (invalid) value also reads as reachable.
        IChannel channel0 = channels.get(0);
        IParameterValue unreach = channel0 == null ? null : channel0.getParameterValue("UNREACH");
        return unreach == null || !Boolean.TRUE.equals(unreach.getValue());
    }
}
