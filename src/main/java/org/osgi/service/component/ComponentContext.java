package org.osgi.service.component;

import org.osgi.framework.BundleContext;

/**
 * Mock of the context a component is activated with.
 */
public class ComponentContext {

    private final BundleContext bundleContext;

    public ComponentContext(BundleContext bundleContext) {
        // Whatever context is passed, BaseThingHandlerFactory takes it on activate; null is not
        // checked.
        this.bundleContext = bundleContext;
    }

    public BundleContext getBundleContext() {
        return bundleContext;
    }
}
