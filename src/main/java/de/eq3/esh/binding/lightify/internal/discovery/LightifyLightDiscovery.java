package de.eq3.esh.binding.lightify.internal.discovery;

import static de.eq3.esh.binding.lightify.LightifyBindingConstants.*;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.smarthome.config.discovery.AbstractDiscoveryService;
import org.eclipse.smarthome.config.discovery.DiscoveryResult;
import org.eclipse.smarthome.core.thing.ThingUID;

import de.eq3.esh.binding.lightify.handler.LightifyBridgeHandler;
import se.m7n.lightify.Connection;

/**
 * Finds the lights of one gateway: those its handler reports when it connects, and on a scan those
 * the gateway lists.
 * 
 */
public class LightifyLightDiscovery extends AbstractDiscoveryService {

    private final LightifyBridgeHandler bridgeHandler;

    public LightifyLightDiscovery(LightifyBridgeHandler bridgeHandler) {
        super(Collections.singleton(THING_TYPE_LIGHT));
        this.bridgeHandler = bridgeHandler;
    }

    @Override
    protected void startScan() {
        // Finds nothing while the gateway is not connected, since getLights then returns an empty
        // list.
        lightsFound(bridgeHandler.getLights());
    }

    /**
     * Each light becomes a result behind the gateway's thing, named by its address.
     */
    public void lightsFound(List<Connection.Light> lights) {
        // Each result names this gateway as its bridge.
        ThingUID bridgeUID = bridgeHandler.getThing().getUID();
        for (Connection.Light light : lights) {
            Map<String, Object> properties = new HashMap<String, Object>();
            // The light handler reads this property to address its commands.
            properties.put(PROPERTY_ADDRESS, light.getAddress());
            thingDiscovered(new DiscoveryResult(new ThingUID(THING_TYPE_LIGHT, light.getAddress()), bridgeUID,
                    properties, light.getName()));
        }
    }
}
