package de.eq3.cbcs.devicedescription.typeconversion.converter;

import de.eq3.cbcs.devicedescription.typeconversion.ConversionException;

/**
 * Logical floating point value stored as an unsigned integer, for example volts times ten.
 */
public class DoubleToInteger extends AbstractIntegerConverter {

	public DoubleToInteger(double factor, double offset) {
		// Bit width 0 reads the stored value unsigned; a signed reading needs
		// DoubleToSignedInteger.
		this(factor, offset, 0);
	}

	protected DoubleToInteger(double factor, double offset, int bits) {
		super(factor, offset, bits);
	}

	@Override
	public Object convertPhysicalToLogical(byte[] physicalValue) throws ConversionException {
		return toScaledValue(physicalValue);
	}
}
