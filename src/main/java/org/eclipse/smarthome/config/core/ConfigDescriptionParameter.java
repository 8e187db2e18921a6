package org.eclipse.smarthome.config.core;

import java.math.BigDecimal;

/**
 * One parameter of a configuration description: its name, type ("decimal", "text" or "boolean"),
 * the allowed range of a decimal and the default value as written in the description.
 * 
 */
public class ConfigDescriptionParameter {

    private final String name;
    private final String type;
    private final BigDecimal minimum;
    private final BigDecimal maximum;
    private final String defaultValue;

    public ConfigDescriptionParameter(String name, String type, BigDecimal minimum, BigDecimal maximum,
            String defaultValue) {
        this.name = name;
        this.type = type;
        this.minimum = minimum;
        this.maximum = maximum;
        this.defaultValue = defaultValue;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public BigDecimal getMinimum() {
        return minimum;
    }

    public BigDecimal getMaximum() {
        return maximum;
    }

    public String getDefault() {
        return defaultValue;
    }
}
