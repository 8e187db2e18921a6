package de.eq3.cbcs.devicedescription;

/**
 * Type of a parameter's value as the device stores and sends it.
 */
public enum PhysicalType {
	/**
	 * This is the only stored type; every converter shown reads it as an integer of 1 to 4 bytes.
	 */
	INTEGER
}
