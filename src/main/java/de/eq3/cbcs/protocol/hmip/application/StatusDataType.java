package de.eq3.cbcs.protocol.hmip.application;

/**
 * Kind of one status entry of a status frame; it decides how the entry's value bytes are read.
 */
public enum StatusDataType {
    /**
     * The number is the type byte written into each status entry; changing a code changes the wire
     * format.
     */
    BINARY(0x01),
    BINARY_GROUP(0x02),
    BINARY_WITH_PROFILE(0x03),
    BIT_GROUP_8(0x04),
    FLAG_REGISTER_24(0x05),
    LEVEL(0x06),
    LEVEL_WITH_PROFILE(0x07),
    TWO_LEVEL_WITH_PROFILE(0x08),
    TEMPERATURE(0x09),
    TEMPERATURE_HUMIDITY(0x0A),
    HEATING_CONTROLLER_STATE(0x0B),
    VALVE_STATE(0x0C),
    PERIOD(0x0D),
    SMOKE_DETECTOR_STATE(0x0E),
    ENERGY_METER(0x0F),
    ILLUMINATION(0x10),
    COUNTER_VALUE(0x11),
    SPEED(0x12),
    TIME_OF_OPERATION(0x13),
    OPERATING_VOLTAGE(0x14),
    ERROR_CODE(0x15);

    private final byte value;

    private StatusDataType (final int value) {
        // Every code fits in one unsigned byte, so the cast loses nothing.
        this.value = (byte) value;
    }

    public byte getValue () {
        return this.value;
    }
}
