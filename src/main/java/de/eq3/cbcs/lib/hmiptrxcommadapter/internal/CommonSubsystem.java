/*
 * Handles the common subsystem's traffic. Incoming messages are split by command byte into
 * responses and identify events. Responses are matched against the pending command and passed to
 * the inherited response listeners. Identify events are checked against the two known identify
 * strings and sent to the registered identify listeners. Outgoing commands carry no payload and go
 * through the inherited dataless send. Each listener collection is locked on itself, so adding,
 * removing and dispatching do not overlap.
 */
package de.eq3.cbcs.lib.hmiptrxcommadapter.internal;

import de.eq3.cbcs.lib.communicationadapter.IIdentifyEventListener;
import de.eq3.cbcs.lib.hmiptrxcommadapter.HMIPTRXCommAdapterResponse;
import de.eq3.cbcs.lib.hmiptrxcommadapter.HMIPTRXResponseType;
import de.eq3.cbcs.lib.hmiptrxcommadapter.IResponseListener;
import de.eq3.cbcs.util.EQ3LoggerFactory;
import de.eq3.cbcs.util.IEQ3Logger;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;

public class CommonSubsystem extends SubSystem {

	private static IEQ3Logger logger = EQ3LoggerFactory
			.getLogger(CommonSubsystem.class);

	public CommonSubsystem() {
		super((byte) -2);
	}

	/**
	 * Holds the listeners for identify events
	 */
	Set<IIdentifyEventListener> identifyListenerSet = new HashSet<IIdentifyEventListener>();





	@Override
	public void handleMessage(ByteBuffer message, CommunicationData commData) {

		// The message starts with a sequence number, then a command byte; for a response, a result
		// code and any payload follow. Each get moves the buffer forward, so the reads must stay
		// in this order.
		byte sequenceNumber = message.get();

		switch (message.get()) {
		case CommonCommand.RESPONSE:
			synchronized (responselistenerList) {
				// With no response listeners the response is never decoded, and the rest of the
				// buffer stays unread.
				if (responselistenerList.size() > 0) {
					HMIPTRXCommAdapterResponse response = new HMIPTRXCommAdapterResponse(
							commData.getAccessPointId(),
							commData.getTransactionID());
					// A response is reported only when its sequence number equals this subsystem's
					// current counter and the pending command went to this subsystem; otherwise it
					// is dropped without a log entry.
					if (sequenceNumber == commData
							.getSequenceCounter(this).getCounter()) {
						if (commData.getCommand().getSubsystem() == getSubsystemType()) {
							switch (message.get()) {
							case 0x01:
								response.setResponsetype(
										HMIPTRXResponseType.ACK);
								// On ACK the command succeeds only if its payload parses; here and
								// in the other cases the error reason is set only when debug
								// logging is enabled.
								if (parseResponseData(message, response, commData)) {
									response.setCommandSuccess(true);
								} else if (logger.isDebugEnabled()){
									response.setErrorReason("Parsing response data failed");
								}
								break;
							case 0x03:
								response.setResponsetype(
										HMIPTRXResponseType.WRONG_INPUT);
								if (logger.isDebugEnabled()){
									response.setErrorReason("Bootloader response input wrong");
								}
								break;
							case 0x02:
								response.setResponsetype(
										HMIPTRXResponseType.BUSY);
								if (logger.isDebugEnabled()){
									response.setErrorReason("Bootloader response busy");
								}
								response.setBusy(true);
								break;
							case 0x00:
								response.setResponsetype(
										HMIPTRXResponseType.ERROR);
								if (logger.isDebugEnabled()){
									response.setErrorReason("CommonCommand response error");
								}
								break;

							default:
								response.setResponsetype(
										HMIPTRXResponseType.UNKNOWN_RESPONSE);
								if (logger.isDebugEnabled()){
									response.setErrorReason("Bootloader response unknown response code");
								}
								break;
							}
							for (IResponseListener listener : responselistenerList) {
								listener.responseReceived(response);
							}
						}
					}
				}
			}
			break;
		case CommonCommand.IDENTIFY_EVENT:
			logger.debug("Identify event");
			// Copies all remaining bytes and decodes them with the platform default charset, so
			// any extra trailing byte makes the string differ from both known identify strings.
			ByteBuffer temp = ByteBuffer.allocate(message.remaining());
			temp.put(message);
			String identifyString = new String(temp.array());
			if (identifyString.equals(CommonCommand.identifyStringBootloader)
					|| identifyString
							.equals(CommonCommand.identifyStringApplication)) {
				if (logger.isDebugEnabled()) {
					logger.debug("identify message: " + identifyString);
				}
				fireIdentifyEvent(identifyString);
			} else {
				// An unrecognised identify string is logged and never reaches the listeners.
				logger.error("wrong identify message" + identifyString);
			}
			break;
		default:
			logger.warn("Unknown command");
			break;
		}
	}

	private boolean parseResponseData(ByteBuffer responseData,
			HMIPTRXCommAdapterResponse response,
			CommunicationData commData) {
		// Byte 2 of the sent command's message is compared with the command codes to choose how
		// the payload is read; other commands, such as the start commands, succeed without reading
		// a payload.
		switch (commData.getCommand().getMessage().get(2)) {
		case CommonCommand.GET_IDENTIFY:
			// An empty payload for GET_IDENTIFY counts as a parse failure.
			if (responseData.hasRemaining()) {
				ByteBuffer temp = ByteBuffer.allocate(responseData.remaining());
				temp.put(responseData);
				String identifyString = new String(temp.array());
				response.setResponsedata(identifyString);
				return true;
			}
			break;
		case CommonCommand.GET_SGTIN:
			// The SGTIN must be exactly 12 bytes; with 11 or 13 bytes remaining, a debug message
			// is logged and false is returned, so the ACK is reported without success.
			if (responseData.remaining() == 12) {
				ByteBuffer temp = ByteBuffer.allocate(responseData.remaining());
				temp.put(responseData);
				response.setResponsedata(temp.array());
				return true;
			}
			logger.debug("expected 12 bytes but was "
					+ responseData.remaining() + "bytes");
			break;
		default:
			return true;

		}
		return false;
	}

	/**
	 * Gets the serialnumber from the device
	 * 
	 * @param commData
	 */
	public void getSGTIN(CommunicationData commData) throws Exception {
		sendDatalessCommand(CommonCommand.GET_SGTIN, commData);
	}

	/**
	 * Force the device to start the bootloader
	 * 
	 * @param commData
	 */
	public void startBootloader(CommunicationData commData) throws Exception {
		sendDatalessCommand(CommonCommand.START_BOOTLOADER, commData);
	}

	/**
	 * Asks the device to send his identify message
	 * 
	 * @param commData
	 */
	public void getIdentify(CommunicationData commData) throws Exception {
		sendDatalessCommand(CommonCommand.GET_IDENTIFY, commData);
	}

	/**
	 * Starts the application on the device
	 * 
	 * @param commData
	 */
	public void StartApplication(CommunicationData commData) throws Exception {
		sendDatalessCommand(CommonCommand.START_APPLICATION, commData);
	}

	/**
	 * Adds an identify event listener to the identify event listener set
	 * 
	 * @param listener
	 */
	public void addIdentifyReceivedListener(IIdentifyEventListener listener) {
		synchronized (identifyListenerSet) {
			identifyListenerSet.add(listener);
		}
	}

	/**
	 * Removes an identify event listener from the identify event listener set
	 * 
	 * @param listener
	 */
	public void removeIdentifyReceivedListener(IIdentifyEventListener listener) {
		synchronized (identifyListenerSet) {
			identifyListenerSet.remove(listener);
		}
	}

	/**
	 * Fires an identify event
	 * 
	 * @param identifyString
	 */
	private void fireIdentifyEvent(String identifyString) {
		// Listeners run while the set's lock is held, so another thread that adds or removes an
		// identify listener waits until the dispatch ends.
		synchronized (identifyListenerSet) {
			for (IIdentifyEventListener listener : identifyListenerSet) {
				listener.IdentifyReceived(this, identifyString);
			}
		}
	}

}
