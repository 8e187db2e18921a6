package org.eclipse.smarthome.core.thing.binding;

import org.eclipse.smarthome.core.thing.Thing;
import org.eclipse.smarthome.core.thing.ThingTypeUID;
import org.osgi.framework.BundleContext;
import org.osgi.service.component.ComponentContext;

/**
 * Base of the handler factories of a binding.
 * 
 */
public abstract class BaseThingHandlerFactory {

    // Replaced by the component's context on activate. Every mock context reaches the one service
    // registry, so a factory wired by hand without activate registers its services there too.
    protected BundleContext bundleContext = new BundleContext();

    public void activate(ComponentContext componentContext) {
        this.bundleContext = componentContext.getBundleContext();
    }

    public abstract boolean supportsThingType(ThingTypeUID thingTypeUID);

    protected abstract ThingHandler createHandler(Thing thing);

    /**
     * Creates the handler of the thing and joins them; the caller initializes it.
     */
    public ThingHandler registerHandler(Thing thing, ThingHandlerCallback callback) {
        // Each call creates a new handler and replaces the thing's previous one; the old one is
        // not disposed here.
        ThingHandler handler = createHandler(thing);
        handler.setCallback(callback);
        thing.setHandler(handler);
        return handler;
    }
}
