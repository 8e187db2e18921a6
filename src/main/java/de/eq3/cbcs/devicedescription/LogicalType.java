package de.eq3.cbcs.devicedescription;

/**
 * Type of a parameter's value as clients see it.
 */
public enum LogicalType {
	BOOLEAN,
	INTEGER,
	FLOAT,
	/**
	 * FLOAT and ENUM have no plain converter, so Parameter requires one to be given.
	 */
	ENUM
}
