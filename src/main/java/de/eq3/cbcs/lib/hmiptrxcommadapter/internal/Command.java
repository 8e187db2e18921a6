package de.eq3.cbcs.lib.hmiptrxcommadapter.internal;

import java.nio.ByteBuffer;

/**
 * A command sent to the device: the subsystem it belongs to and the whole message
 * [subsystem type, sequence number, command id, data...].
 */
public class Command {

	private final byte subsystem;

	private final ByteBuffer message;

	public Command(byte subsystem, ByteBuffer message) {
		this.subsystem = subsystem;
		// The buffer is kept, not copied. send reads a duplicate from position 0 up to the limit,
		// so the position is ignored.
		this.message = message;
	}

	public byte getSubsystem() {
		return subsystem;
	}

	public ByteBuffer getMessage() {
		return message;
	}

}
