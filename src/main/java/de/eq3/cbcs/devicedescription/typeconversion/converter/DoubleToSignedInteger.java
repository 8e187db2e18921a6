package de.eq3.cbcs.devicedescription.typeconversion.converter;

/**
 * Logical floating point value stored as a signed integer of the given bit width, for example
 * degrees times a hundred in 16 bits.
 */
public class DoubleToSignedInteger extends DoubleToInteger {

	public DoubleToSignedInteger(double factor, double offset, int bits) {
		// With bits 16, 0xFF38 reads as -200; factor 100 turns that into -2.0.
		super(factor, offset, bits);
	}
}
