package de.eq3.cbcs.lib.hmiptrxcommadapter.internal;

import de.eq3.cbcs.lib.hmiptrxcommadapter.IResponseListener;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the subsystems of the TRX adapter link: sends their commands to the device and hands
 * the messages received for them to {@link #handleMessage(ByteBuffer, CommunicationData)}.
 */
public abstract class SubSystem {

	/**
	 * Subsystem type; first byte of every message to and from this subsystem
	 */
	private final byte subsystemType;

	/**
	 * Holds the listeners for command responses
	 */
	protected final List<IResponseListener> responselistenerList = new ArrayList<IResponseListener>();

	public SubSystem(byte subsystemType) {
		this.subsystemType = subsystemType;
	}

	public byte getSubsystemType() {
		return subsystemType;
	}

	/**
	 * Sends a command without data: [subsystem type, sequence number, command id]. The command
	 * becomes the pending command of the link, the response has to echo its sequence number.
	 * 
	 * @param command
	 * @param commData
	 */
	protected void sendDatalessCommand(byte command, CommunicationData commData) throws Exception {
		// Counting up before the message is built gives each command a new number, which the
		// response has to echo.
		byte sequenceNumber = commData.getSequenceCounter(this).next();
		// The subsystem type is the first byte. send adds the frame length byte in front.
		ByteBuffer message = ByteBuffer.wrap(new byte[] { subsystemType, sequenceNumber, command });
		commData.send(new Command(subsystemType, message));
	}

	/**
	 * Adds a response listener
	 * 
	 * @param listener
	 */
	public void addResponseListener(IResponseListener listener) {
		// The list itself is the lock. A listener already in the list is not added again.
		synchronized (responselistenerList) {
			if (!responselistenerList.contains(listener)) {
				responselistenerList.add(listener);
			}
		}
	}

	/**
	 * Handles a message received for this subsystem
	 * 
	 * @param message
	 *            the message after the subsystem type: sequence number, command id, data
	 * @param commData
	 */
	public abstract void handleMessage(ByteBuffer message, CommunicationData commData);

}
