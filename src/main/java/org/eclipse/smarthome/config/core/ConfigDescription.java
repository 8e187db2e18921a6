package org.eclipse.smarthome.config.core;

import java.net.URI;
import java.util.List;

/**
 * The parameters a configuration may hold, named by a URI such as "thing-type:lightify:light".
 * 
 */
public class ConfigDescription {

    private final URI uri;
    private final List<ConfigDescriptionParameter> parameters;

    public ConfigDescription(URI uri, List<ConfigDescriptionParameter> parameters) {
        this.uri = uri;
        this.parameters = parameters;
    }

    public URI getUID() {
        return uri;
    }

    public List<ConfigDescriptionParameter> getParameters() {
        return parameters;
    }
}
