package de.eq3.cbcs.devicemanagement;

/**
 * Priority of a transaction, for the worker that runs it.
 */
public enum TransactionPriority {
    /**
     * This is the only priority, so transactions run in the order they arrive.
     */
    AS_SOON_AS_POSSIBLE
}
