package de.eq3.cbcs.devicedescription;

import de.eq3.cbcs.devicedescription.typeconversion.ITypeConverter;
import de.eq3.cbcs.devicedescription.typeconversion.NoSuchTypeConverterException;
import de.eq3.cbcs.devicedescription.typeconversion.converter.BooleanToInteger;
import de.eq3.cbcs.devicedescription.typeconversion.converter.IntegerToInteger;

/**
 * What configuration and state parameters share: the name, the logical and physical type, the
 * allowed operations and the converter between the stored bytes and the logical value.
 */
public abstract class Parameter {

	private final String name;
	private final LogicalType logicalType;
	private final PhysicalType physicalType;
	private final IOOperations operations;
	private final ITypeConverter typeConverter;

	/**
	 * A null converter stands for the plain converter of the type pair: BOOLEAN or INTEGER stored
	 * as INTEGER. Any other pair needs a converter of its own.
	 */
	protected Parameter(String name, LogicalType logicalType, PhysicalType physicalType, IOOperations operations,
			ITypeConverter typeConverter) throws NoSuchTypeConverterException {
		this.name = name;
		this.logicalType = logicalType;
		this.physicalType = physicalType;
		this.operations = operations;
		// A given converter is always used, even when it does not match the type pair.
		if (typeConverter != null) {
			this.typeConverter = typeConverter;
		} else if (logicalType == LogicalType.BOOLEAN && physicalType == PhysicalType.INTEGER) {
			// Any nonzero stored value becomes true.
			this.typeConverter = new BooleanToInteger();
		} else if (logicalType == LogicalType.INTEGER && physicalType == PhysicalType.INTEGER) {
			this.typeConverter = new IntegerToInteger();
		} else {
			// Construction fails here, so a Parameter that exists never has a null converter.
			throw new NoSuchTypeConverterException("Parameter " + name + ": no converter from " + physicalType + " to " + logicalType);
		}
	}

	public String getName() {
		return name;
	}

	public ITypeConverter getTypeConverter() {
		return typeConverter;
	}
}
