package org.osgi.framework;

import java.util.Dictionary;

/**
 * The registration of one service under one class name in the {@link ServiceRegistry}.
 */
public class ServiceRegistrationImpl<S> {

    private final ServiceRegistry registry;
    private final String name;
    private final Object service;
    private final Dictionary properties;

    /**
     * Holds what the registration was made with; the raw Dictionary takes properties of any value
     * type.
     */
    public ServiceRegistrationImpl(ServiceRegistry registry, String name, Object service, Dictionary properties) {
        this.registry = registry;
        this.name = name;
        this.service = service;
        this.properties = properties;
    }
}
