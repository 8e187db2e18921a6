package de.eq3.cbcs.devicemanagement;

/**
 * An access point: the radio gateway the devices are included at.
 */
public interface IAccessPoint {

    /**
     * In HMIPAccessPoint this is the SGTIN as a hex string.
     */
    String getID();
}
