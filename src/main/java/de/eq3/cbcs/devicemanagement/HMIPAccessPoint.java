package de.eq3.cbcs.devicemanagement;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A radio access point: its devices by radio address, its transaction queue and the counters it
 * sends with. The link to the access point is owned by the radio server, which sets the
 * connection state.
 */
public class HMIPAccessPoint implements IAccessPoint {

    private final String id;
    /**
     * A concurrent map, so devices can be added and looked up from several verticles without a
     * lock.
     */
    private final Map<String, HMIPDevice> deviceMap = new ConcurrentHashMap<>();
    private final TransactionManager transactionManager = new TransactionManager();

    private volatile String address;
    private volatile boolean connected;
    private volatile long firstConnectTimestamp;
    private volatile int securityCounterOffset;
    private volatile AccessPointNetworkKeyExchangeState nwkExchangeState;
    /**
     * Not volatile: it is read and written only inside the synchronized
     * getApplicationSequenceNumber.
     */
    private int applicationSequenceNumber = 0;

    /**
     * @param id the access point ID (its SGTIN as hex string)
     * @param address its radio address as hex string of 3 bytes
     */
    public HMIPAccessPoint(String id, String address) {
        this.id = id;
        this.address = address;
    }

    @Override
    public String getID() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * @return the devices of this access point by radio address; changes write through
     */
    public Map<String, HMIPDevice> getDeviceMap() {
        return deviceMap;
    }

    /**
     * @return the device with that radio address, or null
     */
    public HMIPDevice getDevice(String address) {
        return deviceMap.get(address);
    }

    public void addDevice(HMIPDevice device) {
        // A device with the same address replaces the one stored before.
        deviceMap.put(device.getAddress(), device);
    }

    public TransactionManager getTransactionManager() {
        return transactionManager;
    }

    /**
     * Hands out the sequence number of the next application frame the access point sends; the
     * one-byte counter wraps from 255 to 0.
     */
    public synchronized byte getApplicationSequenceNumber() {
        // The counter is incremented before it is returned, so the first number is 1, and 255 is
        // followed by 0.
        applicationSequenceNumber = (applicationSequenceNumber + 1) & 0xFF;
        // The cast turns 128 to 255 into negative Java bytes; the bits sent stay the same.
        return (byte) applicationSequenceNumber;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public long getFirstConnectTimestamp() {
        return firstConnectTimestamp;
    }

    public void setFirstConnectTimestamp(long firstConnectTimestamp) {
        this.firstConnectTimestamp = firstConnectTimestamp;
    }

    public int getSecurityCounterOffset() {
        return securityCounterOffset;
    }

    public void setSecurityCounterOffset(int securityCounterOffset) {
        this.securityCounterOffset = securityCounterOffset;
    }

    /**
     * @return the key exchange state, null if the access point took part in no exchange
     */
    public AccessPointNetworkKeyExchangeState getNwkExchangeState() {
        return nwkExchangeState;
    }

    public void setNwkExchangeState(AccessPointNetworkKeyExchangeState nwkExchangeState) {
        this.nwkExchangeState = nwkExchangeState;
    }
}
