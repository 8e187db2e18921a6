package org.eclipse.smarthome.config.core;

import java.net.URI;

/**
 * Provides configuration descriptions.
 * 
 */
public interface ConfigDescriptionProvider {

    /**
     * @return the description of this URI, or null if this provider does not know it
     */
    ConfigDescription getConfigDescription(URI uri);
}
