package de.eq3.cbcs.devicedescription.typeconversion.converter;

import de.eq3.cbcs.devicedescription.typeconversion.ConversionException;

/**
 * Logical integer stored as an unsigned integer. Scaled values are rounded to the nearest integer,
 * so minutes stored as quarter-hours (factor 1/15) come back whole.
 */
public class IntegerToInteger extends AbstractIntegerConverter {

	/**
	 * The plain converter: the stored value is the logical value.
	 */
	public IntegerToInteger() {
		this(1, 0);
	}

	public IntegerToInteger(double factor, double offset) {
		this(factor, offset, 0);
	}

	protected IntegerToInteger(double factor, double offset, int bits) {
		super(factor, offset, bits);
	}

	@Override
	public Object convertPhysicalToLogical(byte[] physicalValue) throws ConversionException {
		// Math.round is used rather than a cast, so a result of 29.9999 becomes 30 instead of 29.
		long value = Math.round(toScaledValue(physicalValue));
		// Even 4 bytes can leave the int range: 0xFFFFFFFF read unsigned is 4294967295.
		if (value > Integer.MAX_VALUE || value < Integer.MIN_VALUE) {
			throw new ConversionException("Value " + value + " does not fit an integer");
		}
		return (int) value;
	}
}
