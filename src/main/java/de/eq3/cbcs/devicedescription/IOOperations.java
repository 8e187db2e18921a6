package de.eq3.cbcs.devicedescription;

/**
 * The operations a parameter allows, as a byte of flags: READ and WRITE are or-ed together for a
 * read-write parameter.
 */
public class IOOperations {

	/**
	 * These are single bits, so READ | WRITE gives 0x03 for read-write.
	 */
	public static final byte READ = 0x01;
	public static final byte WRITE = 0x02;

	private final byte operations;

	public IOOperations(byte operations) {
		this.operations = operations;
	}
}
