package de.eq3.cbcs.lib.hmiptrxcommadapter.internal;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * The link to one device over the TRX adapter: the access point and transaction it serves, the
 * sequence counters of the subsystems, the pending command and the stream the commands are
 * written to. On the stream every message is framed by one length byte.
 */
public class CommunicationData {

	private final String accessPointId;

	private final long transactionID;

	private final OutputStream link;

	private final Map<Byte, SequenceCounter> sequenceCounters = new HashMap<Byte, SequenceCounter>();

	/**
	 * volatile so that getCommand, which is not synchronized, sees the command set by send on
	 * another thread.
	 */
	private volatile Command command;

	public CommunicationData(String accessPointId, long transactionID, OutputStream link) {
		this.accessPointId = accessPointId;
		this.transactionID = transactionID;
		this.link = link;
	}

	public String getAccessPointId() {
		return accessPointId;
	}

	public long getTransactionID() {
		return transactionID;
	}

	/**
	 * @param subSystem
	 * @return the sequence counter of the given subsystem
	 */
	public synchronized SequenceCounter getSequenceCounter(SubSystem subSystem) {
		// Counters are created on first use and start at 0, so the first command of a subsystem
		// gets 1.
		SequenceCounter counter = sequenceCounters.get(subSystem.getSubsystemType());
		if (counter == null) {
			counter = new SequenceCounter();
			sequenceCounters.put(subSystem.getSubsystemType(), counter);
		}
		return counter;
	}

	/**
	 * @return the command sent last, whose response is awaited
	 */
	public Command getCommand() {
		return command;
	}

	/**
	 * Makes the command the pending one and writes it to the link
	 * 
	 * @param command
	 * @throws IOException
	 */
	public synchronized void send(Command command) throws IOException {
		// The command becomes pending before it is written, so a response that arrives right after
		// the write finds it.
		this.command = command;
		ByteBuffer message = command.getMessage().duplicate();
		message.rewind();
		byte[] frame = new byte[message.remaining() + 1];
		// Length without the length byte itself: a 3-byte message goes out as [3, subsystem,
		// sequence, command id]. The cast keeps only 8 bits, so messages must stay at most 255
		// bytes.
		frame[0] = (byte) message.remaining();
		message.get(frame, 1, message.remaining());
		link.write(frame);
		link.flush();
	}

}
