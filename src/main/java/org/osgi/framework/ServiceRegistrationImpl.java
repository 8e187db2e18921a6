package org.osgi.framework;

import java.util.Dictionary;

/**
 * The registration of one service under one class name in the {@link ServiceRegistry}. It keeps
 * none of its arguments: nothing reads them.
 */
public class ServiceRegistrationImpl<S> {

    public ServiceRegistrationImpl(ServiceRegistry registry, String name, Object service, Dictionary properties) {
    }
}
