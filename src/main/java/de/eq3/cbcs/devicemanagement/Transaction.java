package de.eq3.cbcs.devicemanagement;

import java.util.ArrayList;
import java.util.List;

/**
 * A sequence of tasks (for example SendFrameCommands) run one after the other for one caller. The
 * transaction manager of the access point queues it and moves through its tasks.
 */
public class Transaction {

    private final List<Object> tasks;
    private final TransactionPriority priority;
    private final String callerID;
    /**
     * Stays -1 until set: either no client request, or no ID assigned yet.
     */
    private int requestID = -1;
    private int transactionID = -1;
    private int currentTaskIndex = 0;

    /**
     * @param callerID who asked for the transaction; "event" for transactions the server starts on
     *            its own, which answer no request (request ID -1)
     */
    public Transaction(List<Object> tasks, TransactionPriority priority, String callerID) {
        // The tasks are copied, so later changes to the caller's list leave the queued tasks
        // alone.
        this.tasks = new ArrayList<>(tasks);
        this.priority = priority;
        this.callerID = callerID;
    }

    public TransactionPriority getPriority() {
        return priority;
    }

    public String getCallerID() {
        return callerID;
    }

    public int getRequestID() {
        return requestID;
    }

    /**
     * Sets the ID of the client request the transaction answers; it comes back in the response
     * notifications.
     */
    public void setRequestID(int requestID) {
        this.requestID = requestID;
    }

    public int getTransactionID() {
        return transactionID;
    }

    /**
     * Package-private, so only code in this package, such as the access point's transaction
     * manager, assigns it.
     */
    void setTransactionID(int transactionID) {
        this.transactionID = transactionID;
    }

    boolean hasTasks() {
        return !tasks.isEmpty();
    }

    /**
     * @return the task that runs now, or null once every task has finished
     */
    Object getCurrentTask() {
        // Returns null past the last task, and straight away for an empty transaction.
        return currentTaskIndex < tasks.size() ? tasks.get(currentTaskIndex) : null;
    }

    /**
     * @return true if the finished task was the last one
     */
    boolean nextTask() {
        // Advances first, then tests: with three tasks, the third call returns true.
        currentTaskIndex++;
        return currentTaskIndex >= tasks.size();
    }
}
