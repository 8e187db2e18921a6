package de.eq3.cbcs.devicedescription.typeconversion.converter;

/**
 * Logical integer stored as a signed integer of the given bit width (two's complement).
 */
public class IntegerToSignedInteger extends IntegerToInteger {

	public IntegerToSignedInteger(double factor, double offset, int bits) {
		// With bits 8, 0xFF reads as -1.
		super(factor, offset, bits);
	}
}
