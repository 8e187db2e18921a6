package de.eq3.cbcs.devicedescription;

import de.eq3.cbcs.devicedescription.typeconversion.ITypeConverter;
import de.eq3.cbcs.devicedescription.typeconversion.NoSuchTypeConverterException;

/**
 * A value a channel reports or accepts (see StateParameterIdentifier for the names). Its converter
 * turns the bytes of a status frame into the value stored on the channel.
 */
public class StateParameter extends Parameter {

	public StateParameter(String name, LogicalType logicalType, PhysicalType physicalType, IOOperations operations,
			ITypeConverter typeConverter) throws NoSuchTypeConverterException {
		// Throws NoSuchTypeConverterException when no converter is given and the type pair has no
		// plain one.
		super(name, logicalType, physicalType, operations, typeConverter);
	}
}
