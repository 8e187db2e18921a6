package de.eq3.cbcs.devicedescription;

import de.eq3.cbcs.devicedescription.typeconversion.ConversionException;
import de.eq3.cbcs.devicedescription.typeconversion.ITypeConverter;
import de.eq3.cbcs.devicedescription.typeconversion.NoSuchTypeConverterException;

import java.math.BigInteger;

/**
 * A configuration (or service report) value with its place in a parameter list: the list number,
 * and the position and size in bytes plus bits. A value of 2 bytes has lengthByte 2 and lengthBit
 * 0; a flag at bit 2 of byte 6 has indexByte 6, indexBit 2, lengthByte 0 and lengthBit 1.
 */
public class ConfigurationParameter extends Parameter {

	private final int listNumber;
	private final int indexByte;
	private final int indexBit;
	private final int lengthByte;
	private final int lengthBit;
	private final Object defaultValue;
	private final Object minValue;
	private final Object maxValue;

	/**
	 * The five ints are, in this order: listNumber, indexByte, indexBit, lengthByte, lengthBit.
	 * A null converter uses the plain converter of the type pair (see {@link Parameter}).
	 */
	public ConfigurationParameter(String name, LogicalType logicalType, PhysicalType physicalType, IOOperations operations,
			ITypeConverter typeConverter, int listNumber, int indexByte, int indexBit, int lengthByte, int lengthBit,
			Object defaultValue, Object minValue, Object maxValue) throws NoSuchTypeConverterException {
		// Throws before any field of this class is set if no converter is given and the type pair
		// has no plain one.
		super(name, logicalType, physicalType, operations, typeConverter);
		this.listNumber = listNumber;
		this.indexByte = indexByte;
		this.indexBit = indexBit;
		this.lengthByte = lengthByte;
		this.lengthBit = lengthBit;
		this.defaultValue = defaultValue;
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public int getListNumber() {
		return listNumber;
	}

	public int getIndexByte() {
		return indexByte;
	}

	public int getIndexBit() {
		return indexBit;
	}

	public int getLengthByte() {
		return lengthByte;
	}

	public int getLengthBit() {
		return lengthBit;
	}

	/**
	 * Cuts the parameter's bits out of the bytes read from its indexByte on. The bytes are taken as
	 * one number, most significant byte first; it is shifted right by indexBit and masked to
	 * lengthByte * 8 + lengthBit bits, returned in as few bytes as hold them. Whole bytes (no bit
	 * index or bit length) come back unchanged.
	 */
	public byte[] shiftPhysicalToLogical(byte[] physicalValue) throws ConversionException {
		// Whole-byte values skip the shift entirely, so the array comes back as read and its
		// length is not checked against lengthByte.
		if (indexBit == 0 && lengthBit == 0) {
			return physicalValue;
		}
		// For example, lengthByte 1 and lengthBit 4 give 12 bits.
		int bits = lengthByte * 8 + lengthBit;
		// The field must lie wholly inside the bytes read, counting indexBit as well as the
		// field's own bits.
		if (physicalValue.length * 8 < indexBit + bits) {
			throw new ConversionException("Parameter " + getName() + " needs " + (indexBit + bits) + " bits, got " + physicalValue.length + " bytes");
		}
		// For example, bytes 0x12 0x34 with indexBit 4 and 4 bits: 0x1234 shifted right by 4 is
		// 0x123, and masking with 0xF leaves 0x3.
		BigInteger value = new BigInteger(1, physicalValue).shiftRight(indexBit).and(BigInteger.ONE.shiftLeft(bits).subtract(BigInteger.ONE));
		// (bits + 7) / 8 rounds up, so 4 bits take 1 byte and 12 bits take 2.
		byte[] shifted = new byte[(bits + 7) / 8];
		// toByteArray may add a leading sign byte or return fewer bytes: copy it right-aligned
		byte[] raw = value.toByteArray();
		// For example, 8 bits reading 0x80 come back from toByteArray as {0x00, 0x80}; only the
		// last byte is copied, giving {0x80}. A short result is padded with leading zeros.
		int length = Math.min(raw.length, shifted.length);
		System.arraycopy(raw, raw.length - length, shifted, shifted.length - length, length);
		return shifted;
	}
}
