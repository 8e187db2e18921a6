/*
 * Registers maintenance configuration parameters into a map supplied by the caller, keyed by a
 * ParameterMapKey built from a parameter name and a second string such as "default".
 * fillParameterList is the one public entry point: it calls private helpers that each return one
 * new ConfigurationParameter, and it puts each result under its key. Several names get more than
 * one key, built by calling the same helper with a different default. The class holds no state, so
 * the passed map is the only thing changed. A NoSuchTypeConverterException from any helper
 * propagates out and leaves the entries put before it in the map.
 */
package de.eq3.cbcs.devicedescription.channelspecification.configparameter;

import de.eq3.cbcs.devicedescription.ConfigurationParameter;
import de.eq3.cbcs.devicedescription.IOOperations;
import de.eq3.cbcs.devicedescription.LogicalType;
import de.eq3.cbcs.devicedescription.PhysicalType;
import de.eq3.cbcs.devicedescription.channelspecification.ParameterMapKey;
import de.eq3.cbcs.devicedescription.typeconversion.NoSuchTypeConverterException;
import de.eq3.cbcs.devicedescription.typeconversion.converter.DoubleToInteger;
import de.eq3.cbcs.devicedescription.typeconversion.converter.DoubleToSignedInteger;
import de.eq3.cbcs.devicedescription.typeconversion.converter.IntegerToInteger;
import de.eq3.cbcs.devicedescription.typeconversion.converter.IntegerToSignedInteger;
import de.eq3.cbcs.devicedescription.typeconversion.converter.StringEnumToInteger;

import java.util.HashMap;

/**
 * All members are static and there are no fields, so callers use the class without an instance.
 */
public class MaintenanceConfigurationParameterFactory {

	/**
	 * HashMap.put replaces any entry already held under an equal key, so calling this twice on one
	 * map leaves one entry per key and overwrites caller entries with the same keys. Every
	 * name/variant pair below is distinct, so no put here overwrites another. A null map fails
	 * with a NullPointerException at the first put.
	 */
	public static void fillParameterList(HashMap<ParameterMapKey, ConfigurationParameter> configurationParameterList) throws NoSuchTypeConverterException {

		// The two BURST_RX entries differ only in the boolean default: false under "default", true
		// under "burst".
		configurationParameterList.put(new ParameterMapKey("BURST_RX", "default"), createBoolean("BURST_RX", 1, false));
		configurationParameterList.put(new ParameterMapKey("BURST_RX", "burst"), createBoolean("BURST_RX", 1, true));

		// The four LOW_BAT_LIMIT entries differ only in the default. Each default (2.2, 1.1, 2.4,
		// 0.0) lies within the 0.0 to 25.2 bounds the helper sets, and 0.0 equals the lower one.
		configurationParameterList.put(new ParameterMapKey("LOW_BAT_LIMIT", "default"), createLowBatLimit(2.2));
		configurationParameterList.put(new ParameterMapKey("LOW_BAT_LIMIT", "oneAAA"), createLowBatLimit(1.1));
		configurationParameterList.put(new ParameterMapKey("LOW_BAT_LIMIT", "spi"), createLowBatLimit(2.4));
		configurationParameterList.put(new ParameterMapKey("LOW_BAT_LIMIT", "off"), createLowBatLimit(0.0));

		configurationParameterList.put(new ParameterMapKey("DAYLIGHT_SAVINGS_TIME", "default"), MaintenanceConfigurationParameterFactory.createDaylightSavingTime());

		configurationParameterList.put(new ParameterMapKey("ENABLE_ROUTING", "default"), MaintenanceConfigurationParameterFactory.createEnableRouting());

		configurationParameterList.put(new ParameterMapKey("LOCAL_RESET_DISABLED", "default"), MaintenanceConfigurationParameterFactory.createLocalResetDisabled());

		configurationParameterList.put(new ParameterMapKey("DUTYCYCLE_LIMIT", "default"), MaintenanceConfigurationParameterFactory.createDutyCycleLimit());

		// The CYCLIC_INFO_MSG names all go through create8bitInteger, so each gets the bounds 0 to
		// 255 and read-write access. Their variants change only the default value.
		configurationParameterList.put(new ParameterMapKey("CYCLIC_INFO_MSG", "default"), MaintenanceConfigurationParameterFactory.create8bitInteger("CYCLIC_INFO_MSG", 8, 1));
		configurationParameterList.put(new ParameterMapKey("CYCLIC_INFO_MSG", "rc"), MaintenanceConfigurationParameterFactory.create8bitInteger("CYCLIC_INFO_MSG", 8, 0));

		configurationParameterList.put(new ParameterMapKey("CYCLIC_INFO_MSG_DIS", "default"), MaintenanceConfigurationParameterFactory.create8bitInteger("CYCLIC_INFO_MSG_DIS", 9, 1));
		configurationParameterList.put(new ParameterMapKey("CYCLIC_INFO_MSG_DIS", "cts-rc"), MaintenanceConfigurationParameterFactory.create8bitInteger("CYCLIC_INFO_MSG_DIS", 9, 0));
		configurationParameterList.put(new ParameterMapKey("CYCLIC_INFO_MSG_DIS", "cts-opt"), MaintenanceConfigurationParameterFactory.create8bitInteger("CYCLIC_INFO_MSG_DIS", 9, 20));
		configurationParameterList.put(new ParameterMapKey("CYCLIC_INFO_MSG_DIS", "sd"), MaintenanceConfigurationParameterFactory.create8bitInteger("CYCLIC_INFO_MSG_DIS", 9, 21));

		configurationParameterList.put(new ParameterMapKey("CYCLIC_INFO_MSG_DIS_UNCHANGED", "default"), MaintenanceConfigurationParameterFactory.create8bitInteger("CYCLIC_INFO_MSG_DIS_UNCHANGED", 10, 0));
		configurationParameterList.put(new ParameterMapKey("CYCLIC_INFO_MSG_DIS_UNCHANGED", "sm"), MaintenanceConfigurationParameterFactory.create8bitInteger("CYCLIC_INFO_MSG_DIS_UNCHANGED", 10, 20));
		// "sm" and "wth" carry the same default of 20 but remain two separate map entries.
		configurationParameterList.put(new ParameterMapKey("CYCLIC_INFO_MSG_DIS_UNCHANGED", "wth"), MaintenanceConfigurationParameterFactory.create8bitInteger("CYCLIC_INFO_MSG_DIS_UNCHANGED", 10, 20));
		configurationParameterList.put(new ParameterMapKey("CYCLIC_INFO_MSG_DIS_UNCHANGED", "sd"), MaintenanceConfigurationParameterFactory.create8bitInteger("CYCLIC_INFO_MSG_DIS_UNCHANGED", 10, 21));

		configurationParameterList.put(new ParameterMapKey("CYCLIC_INFO_MSG_OVERDUE_THRESHOLD", "default"), MaintenanceConfigurationParameterFactory.createCyclicInfoMsgOverdueThreshold());

		configurationParameterList.put(new ParameterMapKey("ARR_TIMEOUT", "default"), MaintenanceConfigurationParameterFactory.create8bitInteger("ARR_TIMEOUT", 11, 10));

		configurationParameterList.put(new ParameterMapKey("CHILDLOCK", "default"), MaintenanceConfigurationParameterFactory.createBoolean("CHILDLOCK", 12, false));

		configurationParameterList.put(new ParameterMapKey("GLOBAL_BUTTON_LOCK", "default"), MaintenanceConfigurationParameterFactory.createBoolean("GLOBAL_BUTTON_LOCK", 13, false));

		configurationParameterList.put(new ParameterMapKey("UTC_OFFSET", "default"), MaintenanceConfigurationParameterFactory.createUTCOffset());
		configurationParameterList.put(new ParameterMapKey("UTC_DST_OFFSET", "default"), MaintenanceConfigurationParameterFactory.createUTCDSTOffset());
		
		configurationParameterList.put(new ParameterMapKey("DST_END_MONTH", "default"), MaintenanceConfigurationParameterFactory.createDSTEndMonth());
		
		configurationParameterList.put(new ParameterMapKey("DST_START_MONTH", "default"), MaintenanceConfigurationParameterFactory.createDSTStartMonth());

		// RESERVED sits first in this array, while both week-of-month helpers pass 1.WEEK and LAST
		// as their last two arguments. The same array object goes to the end and start parameters,
		// so both use one label list.
		String weeksOfMonth[] = { "RESERVED", "1.WEEK", "2.WEEK", "3.WEEK", "4.WEEK", "LAST" };

		configurationParameterList.put(new ParameterMapKey("DST_END_WEEK_OF_MONTH", "default"), MaintenanceConfigurationParameterFactory.createDSTEndWeekOfMonth(weeksOfMonth));

		configurationParameterList.put(new ParameterMapKey("DST_START_WEEK_OF_MONTH", "default"), MaintenanceConfigurationParameterFactory.createDSTStartWeekOfMonth(weeksOfMonth));

		// SUNDAY comes first and SATURDAY last, the same two labels the day-of-week helpers pass
		// as their final arguments. Both day-of-week parameters receive this one array.
		String dayoftheWeek[] = { "SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY" };

		configurationParameterList.put(new ParameterMapKey("DST_END_DAY_OF_WEEK", "default"), MaintenanceConfigurationParameterFactory.createDSTEndDayOfWeek(dayoftheWeek));

		configurationParameterList.put(new ParameterMapKey("DST_START_DAY_OF_WEEK", "default"), MaintenanceConfigurationParameterFactory.createDSTStartDayOfWeek(dayoftheWeek));

		configurationParameterList.put(new ParameterMapKey("DST_END_TIME", "default"), MaintenanceConfigurationParameterFactory.createDSTEndTimeOfDay());
		
		configurationParameterList.put(new ParameterMapKey("DST_START_TIME", "default"), MaintenanceConfigurationParameterFactory.createDSTStartTimeOfDay());
		
		configurationParameterList.put(new ParameterMapKey("ROUTER_MODULE_ENABLED", "default"), MaintenanceConfigurationParameterFactory.createRouterModuleEnabled());

		configurationParameterList.put(new ParameterMapKey("BACKLIGHT_ON_TIME", "default"), MaintenanceConfigurationParameterFactory.create8bitInteger("BACKLIGHT_ON_TIME", 23, 10));
		
		// The two coordinates use list values 24 and 26. Each gets bounds symmetric about zero
		// through createGeolocation's maxValue: ±180 for LONGITUDE and ±90 for LATITUDE.
		configurationParameterList.put(new ParameterMapKey("LONGITUDE", "default"), MaintenanceConfigurationParameterFactory.createGeolocation("LONGITUDE",24, 7.46, 180));
		configurationParameterList.put(new ParameterMapKey("LATITUDE", "default"), MaintenanceConfigurationParameterFactory.createGeolocation("LATITUDE",26, 53.25, 90));
	}

	
	/**
	 * Builds a FLOAT value held as INTEGER through DoubleToInteger(10, 0). Name, converter, list
	 * value 5 and the bounds 0.0 to 25.2 are the same on every call; only the default changes.
	 */
	private static ConfigurationParameter createLowBatLimit(double defaultValue) throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		// A compound assignment on a byte narrows the int result of the OR implicitly, so no cast
		// is needed. The same two lines recur in every helper, and every parameter here gets both
		// READ and WRITE.
		ops |= IOOperations.WRITE;
		return new ConfigurationParameter("LOW_BAT_LIMIT", LogicalType.FLOAT, PhysicalType.INTEGER, new IOOperations(ops), new DoubleToInteger(10, 0), 0, 5, 0, 1, 0, defaultValue, 0.0, 25.2);
	}

	/**
	 * Passes null as the converter and fixes the bounds at 0 to 255. The caller's listNumber fills
	 * the position that other helpers fill with a constant.
	 */
	private static ConfigurationParameter create8bitInteger(String name, int listNumber, int defaultValue) throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		return new ConfigurationParameter(name, LogicalType.INTEGER, PhysicalType.INTEGER, new IOOperations(ops), null, 0, listNumber, 0, 1, 0, defaultValue, 0, 255);
	}
	
	/**
	 * defaultValue is a boxed Boolean and is passed on as given; the literals at the call sites
	 * are autoboxed. The last two arguments are always false and true.
	 */
	private static ConfigurationParameter createBoolean(String name, int listNumber, Boolean defaultValue) throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		return new ConfigurationParameter(name, LogicalType.BOOLEAN, PhysicalType.INTEGER, new IOOperations(ops), null, 0, listNumber, 0, 1, 0, defaultValue, false, true);
	}

	private static ConfigurationParameter createDaylightSavingTime() throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		// DAYLIGHT_SAVINGS_TIME, ENABLE_ROUTING and LOCAL_RESET_DISABLED all pass 6 in the list
		// position and differ in the next argument (2, 1 and 0). When editing, keep these triples
		// distinct.
		return new ConfigurationParameter("DAYLIGHT_SAVINGS_TIME", LogicalType.BOOLEAN, PhysicalType.INTEGER, new IOOperations(ops), null, 0, 6, 2, 0, 1, true, false, true);
	}

	private static ConfigurationParameter createEnableRouting() throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		return new ConfigurationParameter("ENABLE_ROUTING", LogicalType.BOOLEAN, PhysicalType.INTEGER, new IOOperations(ops), null, 0, 6, 1, 0, 1, true, false, true);
	}

	private static ConfigurationParameter createLocalResetDisabled() throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		return new ConfigurationParameter("LOCAL_RESET_DISABLED", LogicalType.BOOLEAN, PhysicalType.INTEGER, new IOOperations(ops), null, 0, 6, 0, 0, 1, false, false, true);
	}
	
	private static ConfigurationParameter createDutyCycleLimit() throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		// Like create8bitInteger it uses INTEGER with bounds 0 to 255, but it supplies a
		// no-argument IntegerToInteger instead of null, and its default is 180.
		return new ConfigurationParameter("DUTYCYCLE_LIMIT", LogicalType.INTEGER, PhysicalType.INTEGER, new IOOperations(ops), new IntegerToInteger(), 0, 7, 0, 1, 0, 180, 0, 255);
	}
	
	private static ConfigurationParameter createCyclicInfoMsgOverdueThreshold() throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		// 0xFFFFFFFF is an int literal with all 32 bits set, which is -1 in Java. It sits in the
		// first integer position, where most helpers pass 0. This helper also passes 0 as the list
		// value and 4 where most pass 1. Its upper bound, Integer.MAX_VALUE, is 2147483647, and
		// its default is 2.
		return new ConfigurationParameter("CYCLIC_INFO_MSG_OVERDUE_THRESHOLD", LogicalType.INTEGER, PhysicalType.INTEGER, new IOOperations(ops), null, 0xFFFFFFFF, 0, 0, 4, 0, 2, 0, Integer.MAX_VALUE);
	}
	
	private static ConfigurationParameter createUTCOffset() throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		// The bounds -720 and 720 and the default 60 are all multiples of 15, the denominator of
		// the 1.0 / 15.0 factor given to IntegerToSignedInteger (60 = 4 × 15, 720 = 48 × 15).
		return new ConfigurationParameter("UTC_OFFSET", LogicalType.INTEGER, PhysicalType.INTEGER, new IOOperations(ops), new IntegerToSignedInteger(1.0 / 15.0, 0, 7), 0, 0x0F, 0, 0, 7, 60, -720, 720);
	}

	private static ConfigurationParameter createUTCDSTOffset() throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		// This has the same converter, bounds and following integers as UTC_OFFSET. Only the name,
		// the list value 0x10 and the default 120 differ.
		return new ConfigurationParameter("UTC_DST_OFFSET", LogicalType.INTEGER, PhysicalType.INTEGER, new IOOperations(ops), new IntegerToSignedInteger(1.0 / 15.0, 0, 7), 0, 0x10, 0, 0, 7, 120, -720, 720);
	}

	private static ConfigurationParameter createDSTEndMonth() throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		// DST_END_MONTH shares list value 0x11 with DST_END_WEEK_OF_MONTH, which passes 4 and 3
		// where this one passes 0 and 4. The bounds are 1 to 12, with default 10.
		return new ConfigurationParameter("DST_END_MONTH", LogicalType.INTEGER, PhysicalType.INTEGER, new IOOperations(ops), null, 0, 0x11, 0, 0, 4, 10, 1, 12);
	}

	private static ConfigurationParameter createDSTStartMonth() throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		// This mirrors DST_END_MONTH with list value 0x12, shared with DST_START_WEEK_OF_MONTH,
		// and a default of 3.
		return new ConfigurationParameter("DST_START_MONTH", LogicalType.INTEGER, PhysicalType.INTEGER, new IOOperations(ops), null, 0, 0x12, 0, 0, 4, 3, 1, 12);
	}

	private static ConfigurationParameter createDSTEndWeekOfMonth(String[] weeksOfMonth) throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		// The default and the last argument are both LAST, and the bound before it is 1.WEEK. The
		// start variant below differs only in name and list value.
		return new ConfigurationParameter("DST_END_WEEK_OF_MONTH", LogicalType.ENUM, PhysicalType.INTEGER, new IOOperations(ops), new StringEnumToInteger(weeksOfMonth), 0, 0x11, 4, 0, 3, "LAST", "1.WEEK", "LAST");
	}

	private static ConfigurationParameter createDSTStartWeekOfMonth(String[] weeksOfMonth) throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		return new ConfigurationParameter("DST_START_WEEK_OF_MONTH", LogicalType.ENUM, PhysicalType.INTEGER, new IOOperations(ops), new StringEnumToInteger(weeksOfMonth), 0, 0x12, 4, 0, 3, "LAST", "1.WEEK", "LAST");
	}

	private static ConfigurationParameter createDSTEndDayOfWeek(String dayOfTheWeek[]) throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		// The end and start day-of-week parameters share list value 0x13. They differ only in name
		// and the third integer: 3 here and 0 for the start variant.
		return new ConfigurationParameter("DST_END_DAY_OF_WEEK", LogicalType.ENUM, PhysicalType.INTEGER, new IOOperations(ops), new StringEnumToInteger(dayOfTheWeek), 0, 0x13, 3, 0, 3, "SUNDAY", "SUNDAY", "SATURDAY");
	}

	private static ConfigurationParameter createDSTStartDayOfWeek(String dayOfTheWeek[]) throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		return new ConfigurationParameter("DST_START_DAY_OF_WEEK", LogicalType.ENUM, PhysicalType.INTEGER, new IOOperations(ops), new StringEnumToInteger(dayOfTheWeek), 0, 0x13, 0, 0, 3, "SUNDAY", "SUNDAY", "SATURDAY");
	}

	private static ConfigurationParameter createDSTEndTimeOfDay() throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		// The upper bound is 23 * 60 + 45 = 1425 = 95 × 15. That bound, the lower bound 0 and the
		// defaults 180 (end) and 120 (start) are all multiples of 15, matching the 1.0 / 15.0
		// factor passed to IntegerToInteger.
		return new ConfigurationParameter("DST_END_TIME", LogicalType.INTEGER, PhysicalType.INTEGER, new IOOperations(ops), new IntegerToInteger(1.0 / 15.0, 0), 0, 0x14, 0, 0, 7, 180, 0, 23 * 60 + 45);
	}

	private static ConfigurationParameter createDSTStartTimeOfDay() throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		// This shares converter and bounds with DST_END_TIME. Only the name, the list value 0x15
		// and the default 120 differ.
		return new ConfigurationParameter("DST_START_TIME", LogicalType.INTEGER, PhysicalType.INTEGER, new IOOperations(ops), new IntegerToInteger(1.0 / 15.0, 0), 0, 0x15, 0, 0, 7, 120, 0, 23 * 60 + 45);
	}
	
	private static ConfigurationParameter createGeolocation(String parameterName, int listIndex, double defaultValue, double maxValue) throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		// The bounds come from maxValue as -maxValue to maxValue; LATITUDE's 90 gives -90.0 to
		// 90.0. The converter is DoubleToSignedInteger(100, 0, 16), and the fourth integer is 2,
		// where most helpers pass 1.
		return new ConfigurationParameter(parameterName, LogicalType.FLOAT, PhysicalType.INTEGER, new IOOperations(ops), new DoubleToSignedInteger(100, 0, 16), 0, listIndex, 0, 2, 0, defaultValue, -1.0 * maxValue, maxValue);
	}

	private static ConfigurationParameter createRouterModuleEnabled() throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		// This differs from the other booleans by passing 0xA in the first integer position and 1
		// as the list value. Its default is false.
		return new ConfigurationParameter("ROUTER_MODULE_ENABLED", LogicalType.BOOLEAN, PhysicalType.INTEGER, new IOOperations(ops), null, 0xA, 1, 0, 0, 1, false, false, true);
	}
}
