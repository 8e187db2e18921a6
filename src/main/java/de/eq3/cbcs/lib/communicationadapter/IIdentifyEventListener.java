package de.eq3.cbcs.lib.communicationadapter;

/**
 * Listener for identify events sent by the device (the identify text of its bootloader or
 * application).
 */
public interface IIdentifyEventListener {

	/**
	 * Called for every accepted identify event
	 * 
	 * @param source
	 *            the subsystem that received the event
	 * @param identifyString
	 *            the identify text of the device
	 */
	void IdentifyReceived(Object source, String identifyString);

}
