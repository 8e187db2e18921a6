package org.eclipse.smarthome.config.core;

/**
 * One parameter of a configuration description: its name, type ("decimal", "text" or "boolean")
 * and the default value as written in the description.
 * 
 */
public class ConfigDescriptionParameter {

    private final String name;
    private final String type;
    private final String defaultValue;

    public ConfigDescriptionParameter(String name, String type, String defaultValue) {
        this.name = name;
        this.type = type;
        this.defaultValue = defaultValue;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    /**
     * The default stays the text of the description. Callers convert it according to the type.
     */
    public String getDefault() {
        return defaultValue;
    }
}
