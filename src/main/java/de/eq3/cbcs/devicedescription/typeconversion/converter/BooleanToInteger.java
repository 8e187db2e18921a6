package de.eq3.cbcs.devicedescription.typeconversion.converter;

import de.eq3.cbcs.devicedescription.typeconversion.ConversionException;

/**
 * The plain converter of a boolean stored as an integer: any value other than 0 is true.
 */
public class BooleanToInteger extends AbstractIntegerConverter {

	public BooleanToInteger() {
		// Factor 1, offset 0 and no bit width: the stored value is read unsigned, unchanged.
		super(1, 0, 0);
	}

	@Override
	public Object convertPhysicalToLogical(byte[] physicalValue) throws ConversionException {
		return toScaledValue(physicalValue) != 0;
	}
}
