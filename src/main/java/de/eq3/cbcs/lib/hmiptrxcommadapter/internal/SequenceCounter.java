package de.eq3.cbcs.lib.hmiptrxcommadapter.internal;

/**
 * Sequence number of the commands of one subsystem; wraps around after 255.
 */
public class SequenceCounter {

	private byte counter;

	/**
	 * @return the sequence number of the last command sent
	 */
	public synchronized byte getCounter() {
		return counter;
	}

	/**
	 * Counts up for a new command
	 * 
	 * @return the sequence number of the new command
	 */
	public synchronized byte next() {
		// Signed byte overflow: after 127 comes -128 (128 unsigned), and after -1 (255) comes 0.
		return ++counter;
	}

}
