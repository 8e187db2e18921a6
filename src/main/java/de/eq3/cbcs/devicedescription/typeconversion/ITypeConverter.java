package de.eq3.cbcs.devicedescription.typeconversion;

/**
 * Turns the stored (physical) bytes of a parameter into its logical value. The bytes are the
 * parameter's own bits only: a bit field is cut out of its byte before it reaches the converter.
 */
public interface ITypeConverter {

	/**
	 * @return the logical value (Integer, Double, Boolean or String, after the converter)
	 * @throws ConversionException if the bytes do not hold a value of this converter
	 */
	Object convertPhysicalToLogical(byte[] physicalValue) throws ConversionException;
}
