package de.eq3.cbcs.devicedescription.typeconversion.converter;

import de.eq3.cbcs.devicedescription.typeconversion.ConversionException;

/**
 * Enum value stored as its index in the list of names, so the order of the list is the stored
 * encoding.
 */
public class StringEnumToInteger extends AbstractIntegerConverter {

	private final String[] values;

	public StringEnumToInteger(String[] values) {
		super(1, 0, 0);
		// The array is copied, so later changes by the caller leave the stored encoding unchanged.
		this.values = values.clone();
	}

	@Override
	public Object convertPhysicalToLogical(byte[] physicalValue) throws ConversionException {
		long index = (long) toScaledValue(physicalValue);
		// The read is unsigned, so the index is never negative; only the upper bound needs a
		// check.
		if (index >= values.length) {
			throw new ConversionException("Enum index " + index + " is outside the " + values.length + " values");
		}
		return values[(int) index];
	}
}
