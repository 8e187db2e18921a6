package de.eq3.cbcs.devicemanagement;

/**
 * State of the network key of an access point that replaces another one.
 */
public enum AccessPointNetworkKeyExchangeState {
    /** The re-encrypted network key of the old access point has to be restored on the new one. */
    RESTORE_NEEDED
}
