package de.eq3.cbcs.devicedescription.typeconversion;

/**
 * Thrown when stored bytes cannot be turned into a logical value, for example an enum index
 * outside its list or a value of the wrong length.
 */
public class ConversionException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * This is a checked exception, so every caller of a converter must handle a malformed value.
	 */
	public ConversionException(String message) {
		super(message);
	}
}
