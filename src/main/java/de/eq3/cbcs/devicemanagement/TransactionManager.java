package de.eq3.cbcs.devicemanagement;

import java.util.LinkedList;

/**
 * The transaction queue of one access point. The first transaction of the queue is the current
 * one: the worker behind rf.out.hmip runs its current task, and the frame handler finishes the
 * task or the transaction when the device answers. The methods are synchronized because the
 * worker and the frame handler run on different threads.
 */
public class TransactionManager {

    /**
     * The head is the current transaction. It stays queued until finishTransaction removes it, so
     * isIdle stays false while it runs.
     */
    private final LinkedList<Transaction> transactions = new LinkedList<>();
    private int lastTransactionID = 0;
    /**
     * 0 means no timer. It belongs to the current task only, which is why finishTransaction clears
     * it.
     */
    private long timerID = 0;

    /**
     * Queues the transaction behind the waiting ones (all transactions share the one priority
     * AS_SOON_AS_POSSIBLE) and gives it the next transaction ID.
     *
     * @return false (and nothing is queued) if the transaction has no task
     */
    public synchronized boolean addTransaction(Transaction transaction) {
        if (!transaction.hasTasks()) {
            return false;
        }
        // IDs start at 1 and are only given to transactions that are queued, so a rejected
        // transaction uses up no ID.
        transaction.setTransactionID(++lastTransactionID);
        transactions.addLast(transaction);
        return true;
    }

    /**
     * @return true if no transaction is queued
     */
    public synchronized boolean isIdle() {
        return transactions.isEmpty();
    }

    /**
     * @return the running task of the current transaction, or null if there is none
     */
    public synchronized Object getCurrentTask() {
        Transaction current = transactions.peekFirst();
        return current == null ? null : current.getCurrentTask();
    }

    /**
     * Marks the current task as done; the next task of the transaction becomes current.
     *
     * @return true if it was the last task, so the transaction can be finished; false if tasks
     *         remain or there is no current transaction
     */
    public synchronized boolean taskFinishedSuccessfully() {
        Transaction current = transactions.peekFirst();
        // Only the current transaction moves on. Queued transactions behind it keep their first
        // task.
        return current != null && current.nextTask();
    }

    /**
     * Removes the current transaction; the next queued one becomes current.
     *
     * @return the request ID of the removed transaction, -1 if there was none
     */
    public synchronized int finishTransaction() {
        Transaction current = transactions.pollFirst();
        // The next transaction starts without a timer. A timer ID left here would belong to the
        // removed transaction.
        timerID = 0;
        return current == null ? -1 : current.getRequestID();
    }

    public synchronized String getCurrentTransactionCallerID() {
        Transaction current = transactions.peekFirst();
        return current == null ? null : current.getCallerID();
    }

    public synchronized int getCurrentTransactionRequestID() {
        Transaction current = transactions.peekFirst();
        return current == null ? -1 : current.getRequestID();
    }

    public synchronized int getCurrentTransactionID() {
        Transaction current = transactions.peekFirst();
        return current == null ? -1 : current.getTransactionID();
    }

    /**
     * @return the Vert.x timer that waits for the answer to the current task (0 if none)
     */
    public synchronized long getTimerID() {
        return timerID;
    }

    public synchronized void setTimerID(long timerID) {
        this.timerID = timerID;
    }
}
