/*
 * Creates handlers for the two thing types of the lighting binding, bridges and lights. A bridge
 * handler gets its own light discovery, which is registered as a discovery service so that lights
 * the bridge reports turn into discovery results.
 */
package de.eq3.esh.binding.lightify.internal;

import static de.eq3.esh.binding.lightify.LightifyBindingConstants.*;

import java.util.Hashtable;

import org.eclipse.smarthome.config.discovery.DiscoveryService;
import org.eclipse.smarthome.core.thing.Thing;
import org.eclipse.smarthome.core.thing.ThingTypeUID;
import org.eclipse.smarthome.core.thing.binding.BaseThingHandlerFactory;
import org.eclipse.smarthome.core.thing.binding.ThingHandler;

import de.eq3.esh.binding.lightify.handler.LightifyBridgeHandler;
import de.eq3.esh.binding.lightify.handler.LightifyLightHandler;
import de.eq3.esh.binding.lightify.internal.discovery.LightifyLightDiscovery;

/**
 * Creates the handlers of gateways and lights. Each gateway handler gets a light discovery,
 * registered as a discovery service, through which the lights it reports are found.
 * 
 */
public class LightifyHandlerFactory extends BaseThingHandlerFactory {

    @Override
    public boolean supportsThingType(ThingTypeUID thingTypeUID) {
        // Only the bridge and light types are accepted; any other type is left to other factories.
        return THING_TYPE_BRIDGE.equals(thingTypeUID) || THING_TYPE_LIGHT.equals(thingTypeUID);
    }

    @Override
    protected ThingHandler createHandler(Thing thing) {
        if (THING_TYPE_BRIDGE.equals(thing.getThingTypeUID())) {
            LightifyBridgeHandler handler = new LightifyBridgeHandler(thing);
            // The discovery keeps a reference to this handler, and the handler holds the
            // discovery, so lights found when the handler initializes reach it.
            LightifyLightDiscovery lightDiscovery = new LightifyLightDiscovery(handler);
            handler.setLightDiscovery(lightDiscovery);
            // Registered with empty service properties, one discovery service per bridge handler
            // created.
            bundleContext.registerService(DiscoveryService.class.getName(), lightDiscovery,
                    new Hashtable<String, Object>());
            return handler;
        }
        if (THING_TYPE_LIGHT.equals(thing.getThingTypeUID())) {
            return new LightifyLightHandler(thing);
        }
        // Unknown types get no handler.
        return null;
    }
}
