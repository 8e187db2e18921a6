/*
 * Defines string identifiers for the state parameters of device channels, one constant per
 * identifier, and each value is exactly the text of its constant's name. As interface fields they
 * are all implicitly public, static and final, and they are compile-time constants. Classes that
 * refer to them get the literal copied in at compile time, so changing a value takes effect there
 * only after those classes are recompiled. The interface declares no methods and only groups the
 * constants.
 */
package de.eq3.cbcs.devicedescription.channelspecification;

/**
 * Because every value equals its field name and field names in one interface must be unique, no
 * two constants share a value. A string matches a constant only when spelled and cased
 * identically, e.g. "LOW_BAT" but not "low_bat".
 */
public interface StateParameterIdentifier {	
	
	public static final String DUTY_CYCLE = "DUTY_CYCLE";
	public static final String LOW_BAT = "LOW_BAT";
	/**
	 * RSSI_DEVICE and RSSI_PEER are two separate identifiers, not one value with a suffix added at
	 * runtime.
	 */
	public static final String RSSI_DEVICE = "RSSI_DEVICE";
	public static final String RSSI_PEER = "RSSI_PEER";
	public static final String STATE = "STATE";
	public static final String LEVEL = "LEVEL";
	/**
	 * LEVEL_2 is its own string and is not derived from LEVEL, so code handling LEVEL does not
	 * pick it up.
	 */
	public static final String LEVEL_2 = "LEVEL_2";
	public static final String RAMP_TIME = "RAMP_TIME";
	public static final String ON_TIME = "ON_TIME";
	public static final String STOP = "STOP";
	public static final String PRESS_SHORT = "PRESS_SHORT";
	public static final String PRESS_LONG = "PRESS_LONG";
	public static final String ACTUAL_TEMPERATURE = "ACTUAL_TEMPERATURE";
	public static final String HUMIDITY = "HUMIDITY";	
	public static final String OPERATING_VOLTAGE = "OPERATING_VOLTAGE";
	public static final String SET_POINT_TEMPERATURE = "SET_POINT_TEMPERATURE";
	public static final String SET_POINT_MODE = "SET_POINT_MODE";
	public static final String ACTIVE_PROFILE = "ACTIVE_PROFILE";
	public static final String DURATION_VALUE = "DURATION_VALUE";
	public static final String DURATION_UNIT = "DURATION_UNIT";
	public static final String FROST_PROTECTION = "FROST_PROTECTION";
	public static final String WINDOW_STATE = "WINDOW_STATE";
	public static final String BOOST_MODE = "BOOST_MODE";
	public static final String BOOST_TIME = "BOOST_TIME";
	/**
	 * The value repeats the name's spelling letter for letter, so editing only the name or only
	 * the string would change what the constant matches.
	 */
	public static final String SWITCH_POINT_OCCURED = "SWITCH_POINT_OCCURED";
	public static final String PARTY_MODE = "PARTY_MODE";
	public static final String PARTY_SET_POINT_TEMPERATURE = "PARTY_SET_POINT_TEMPERATURE";
	public static final String PARTY_TIME_START = "PARTY_TIME_START";
	public static final String PARTY_TIME_END = "PARTY_TIME_END";
	public static final String VALVE_STATE = "VALVE_STATE";
	public static final String VALVE_ADAPTION = "VALVE_ADAPTION";		
	public static final String CONTROL_MODE = "CONTROL_MODE";
	public static final String CONTROL_DIFFERENTIAL_TEMPERATURE = "CONTROL_DIFFERENTIAL_TEMPERATURE";		
	public static final String UNREACH = "UNREACH";
	public static final String ERROR_CODE = "ERROR_CODE";
	public static final String ERROR_OVERHEAT = "ERROR_OVERHEAT";
	public static final String ERROR_OVERLOAD = "ERROR_OVERLOAD";
	public static final String ERROR_UPDATE = "ERROR_UPDATE";
	public static final String SABOTAGE = "SABOTAGE";
	public static final String TIME_OF_OPERATION = "TIME_OF_OPERATION";
	public static final String SMOKE_DETECTOR_TEST_RESULT = "SMOKE_DETECTOR_TEST_RESULT";
	public static final String SMOKE_DETECTOR_ALARM_STATUS = "SMOKE_DETECTOR_ALARM_STATUS";
	public static final String SMOKE_DETECTOR_EVENT = "SMOKE_DETECTOR_EVENT";
	public static final String SMOKE_DETECTOR_COMMAND = "SMOKE_DETECTOR_COMMAND";
	public static final String PROCESS = "PROCESS";
	public static final String ACTIVITY_STATE = "ACTIVITY_STATE";
	public static final String SECTION = "SECTION";
	/**
	 * ENERGY_COUNTER_OVERFLOW and ENERGY_COUNTER are independent keys. The same pairing appears
	 * for PASSAGE_COUNTER_OVERFLOW and PASSAGE_COUNTER_VALUE further down.
	 */
	public static final String ENERGY_COUNTER_OVERFLOW = "ENERGY_COUNTER_OVERFLOW";
	public static final String ENERGY_COUNTER = "ENERGY_COUNTER";
	public static final String POWER = "POWER";
	public static final String CURRENT = "CURRENT";
	public static final String VOLTAGE = "VOLTAGE";
	public static final String FREQUENCY = "FREQUENCY";
	public static final String MOTION = "MOTION";
	public static final String MOTION_DETECTION_ACTIVE = "MOTION_DETECTION_ACTIVE";
	public static final String RESET_MOTION = "RESET_MOTION";
	public static final String ILLUMINATION = "ILLUMINATION";
	public static final String ACOUSTIC_ALARM_SELECTION = "ACOUSTIC_ALARM_SELECTION";
	public static final String OPTICAL_ALARM_SELECTION = "OPTICAL_ALARM_SELECTION";
	public static final String CHANGE_OVER = "CHANGE_OVER";
	public static final String TEMPERATURE_LIMITER = "TEMPERATURE_LIMITER";
	public static final String EXTERNAL_CLOCK = "EXTERNAL_CLOCK";
	public static final String HUMIDITY_LIMITER = "HUMIDITY_LIMITER";
	public static final String TACTILE_SWITCH = "TACTILE_SWITCH";
	public static final String HUMIDITY_ALARM = "HUMIDITY_ALARM";
	public static final String HEATING_COOLING = "HEATING_COOLING";
	public static final String DATE_TIME_UNKNOWN = "DATE_TIME_UNKNOWN";
	public static final String DEW_POINT_ALARM = "DEW_POINT_ALARM";
	public static final String EMERGENCY_OPERATION = "EMERGENCY_OPERATION";
	public static final String SENSOR_ERROR = "SENSOR_ERROR";
	public static final String TEMPERATURE_OUT_OF_RANGE = "TEMPERATURE_OUT_OF_RANGE";
	/**
	 * These three follow the same pattern as MOTION, MOTION_DETECTION_ACTIVE and RESET_MOTION, but
	 * they are distinct strings and match none of those.
	 */
	public static final String PRESENCE_DETECTION_STATE = "PRESENCE_DETECTION_STATE";
	public static final String PRESENCE_DETECTION_ACTIVE = "PRESENCE_DETECTION_ACTIVE";
	public static final String RESET_PRESENCE = "RESET_PRESENCE";
	/**
	 * CURRENT_ILLUMINATION is a different identifier from ILLUMINATION above, and the two never
	 * compare equal.
	 */
	public static final String CURRENT_ILLUMINATION = "CURRENT_ILLUMINATION";
	public static final String PASSAGE_COUNTER_OVERFLOW = "PASSAGE_COUNTER_OVERFLOW";
	public static final String PASSAGE_COUNTER_VALUE = "PASSAGE_COUNTER_VALUE";
	public static final String CURRENT_PASSAGE_DIRECTION = "CURRENT_PASSAGE_DIRECTION";
	public static final String LAST_PASSAGE_DIRECTION = "LAST_PASSAGE_DIRECTION";
	public static final String PASSAGE_SPEED = "PASSAGE_SPEED";
	/**
	 * The value keeps the RE_SET split and the trailing _L exactly as in the name. The _R constant
	 * on the next line differs only in its last letter.
	 */
	public static final String DIRECT_RE_SET_PASSAGE_COUNTER_L = "DIRECT_RE_SET_PASSAGE_COUNTER_L";
	public static final String DIRECT_RE_SET_PASSAGE_COUNTER_R = "DIRECT_RE_SET_PASSAGE_COUNTER_R";
	/**
	 * The extra space before the equals sign is only layout; the value has no surrounding
	 * whitespace.
	 */
	public static final String SELF_CALIBRATION  = "SELF_CALIBRATION";
	public static final String SELF_CALIBRATION_RESULT  = "SELF_CALIBRATION_RESULT";
	/**
	 * WEEK_PROGRAM_TARGET_CHANNEL_LOCK and WEEK_PROGRAM_TARGET_CHANNEL_LOCKS differ only by a
	 * trailing S, and WEEK_PROGRAM_CHANNEL_LOCKS lacks TARGET. All three are distinct strings, so
	 * a lookup must use the exact one.
	 */
	public static final String WEEK_PROGRAM_TARGET_CHANNEL_LOCK  = "WEEK_PROGRAM_TARGET_CHANNEL_LOCK";
	public static final String WEEK_PROGRAM_TARGET_CHANNEL_LOCKS = "WEEK_PROGRAM_TARGET_CHANNEL_LOCKS";
	public static final String WEEK_PROGRAM_CHANNEL_LOCKS  = "WEEK_PROGRAM_CHANNEL_LOCKS";
}
