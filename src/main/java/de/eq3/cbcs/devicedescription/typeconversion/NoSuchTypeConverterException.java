package de.eq3.cbcs.devicedescription.typeconversion;

/**
 * Thrown when a parameter is given no converter and there is no plain converter for its pair of
 * logical and physical type.
 */
public class NoSuchTypeConverterException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Checked; thrown from the Parameter constructor, so no parameter object is returned.
	 */
	public NoSuchTypeConverterException(String message) {
		super(message);
	}
}
