package de.eq3.cbcs.lib.hmiptrxcommadapter;

/**
 * Status of a command response of the device.
 */
public enum HMIPTRXResponseType {
	/**
	 * UNKNOWN_RESPONSE covers a response status that matches none of the other constants.
	 */
	ACK, BUSY, WRONG_INPUT, ERROR, UNKNOWN_RESPONSE
}
