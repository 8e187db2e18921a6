package de.eq3.cbcs.lib.hmiptrxcommadapter;

/**
 * Listener for the responses of the device to the commands sent over the TRX adapter link.
 */
public interface IResponseListener {

	/**
	 * Called for every response that belongs to the pending command
	 * 
	 * @param response
	 */
	void responseReceived(HMIPTRXCommAdapterResponse response);

}
