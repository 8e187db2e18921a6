package org.eclipse.smarthome.config.core;

import java.util.List;

/**
 * The parameters a configuration may hold; the registry keeps it under a URI such as
 * "thing-type:lightify:light".
 * 
 */
public class ConfigDescription {

    private final List<ConfigDescriptionParameter> parameters;

    public ConfigDescription(List<ConfigDescriptionParameter> parameters) {
        // The list is kept as given, not copied, so later changes by the caller show through.
        this.parameters = parameters;
    }

    public List<ConfigDescriptionParameter> getParameters() {
        return parameters;
    }
}
