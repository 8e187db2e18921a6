package org.eclipse.smarthome.core.thing;

/**
 * Status of a thing as its handler reports it.
 * 
 */
public enum ThingStatus {
    /**
     * UNINITIALIZED is also what a thing reports before any status is set.
     */
    UNINITIALIZED, ONLINE, OFFLINE
}
