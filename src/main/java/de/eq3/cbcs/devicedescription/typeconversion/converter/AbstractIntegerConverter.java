package de.eq3.cbcs.devicedescription.typeconversion.converter;

import de.eq3.cbcs.devicedescription.typeconversion.ConversionException;
import de.eq3.cbcs.devicedescription.typeconversion.ITypeConverter;

/**
 * Base of the converters whose physical value is an integer of one to four bytes, most significant
 * byte first. A logical value is stored as logical * factor + offset, so reading it back computes
 * (physical - offset) / factor. With a bit width the physical value is the two's complement of its
 * lowest bits (a signed 7-bit field holds -64 to 63); without one it is unsigned.
 */
abstract class AbstractIntegerConverter implements ITypeConverter {

	private final double factor;
	private final double offset;
	private final int bits;

	protected AbstractIntegerConverter(double factor, double offset, int bits) {
		this.factor = factor;
		this.offset = offset;
		this.bits = bits;
	}

	protected double toScaledValue(byte[] physicalValue) throws ConversionException {
		// Null and empty input are both reported as 0 bytes.
		if (physicalValue == null || physicalValue.length == 0 || physicalValue.length > 4) {
			throw new ConversionException("An integer takes 1 to 4 bytes, got " + (physicalValue == null ? 0 : physicalValue.length));
		}
		long value = 0;
		for (byte b : physicalValue) {
			value = (value << 8) | (b & 0xFF);
		}
		if (bits > 0) {
			// With bits 7, the byte 0x41 is 65; bit 6 is set, so it reads as 65 - 128 = -63.
			value &= (1L << bits) - 1;
			if ((value & (1L << (bits - 1))) != 0) {
				value -= 1L << bits;
			}
		}
		// With factor 10 and offset 0, a stored 235 reads as 23.5.
		return (value - offset) / factor;
	}
}
