package org.eclipse.smarthome.config.core;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Asks its providers for configuration descriptions.
 * 
 */
public class ConfigDescriptionRegistry {

    /**
     * Providers may be added while lookups iterate. Each lookup works on a snapshot.
     */
    private final List<ConfigDescriptionProvider> providers = new CopyOnWriteArrayList<ConfigDescriptionProvider>();

    public void addConfigDescriptionProvider(ConfigDescriptionProvider provider) {
        providers.add(provider);
    }

    /**
     * @return the description of the first provider that knows the URI, or null
     */
    public ConfigDescription getConfigDescription(URI uri) {
        // A null URI is answered without asking any provider.
        if (uri == null) {
            return null;
        }
        // Providers are asked in the order they were added. The first non-null answer wins.
        for (ConfigDescriptionProvider provider : providers) {
            ConfigDescription description = provider.getConfigDescription(uri);
            if (description != null) {
                return description;
            }
        }
        return null;
    }
}
