package de.eq3.cbcs.devicemanagement;

/**
 * Where a device stands in its inclusion at an access point. The first secured application frame
 * of a device that is neither INCLUDED nor TO_BE_EXCLUDED completes its (re)inclusion.
 */
public enum InclusionState {
    /** The inclusion was accepted; the device has not sent a secured application frame yet. */
    INCLUSION_ACCEPTED,
    INCLUDED,
    REINCLUDE_REQUESTED,
    REINCLUDE_ACCEPTED,
    /**
     * A device in this state never completes inclusion through a secured application frame.
     */
    TO_BE_EXCLUDED
}
