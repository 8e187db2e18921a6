/*
 * Discovers gateways by probing a configured, comma-separated list of addresses rather than
 * scanning a network. Each address that accepts a connection is reported as a bridge result whose
 * URL property the bridge handler later uses to connect.
 */
package de.eq3.esh.binding.lightify.internal.discovery;

import static de.eq3.esh.binding.lightify.LightifyBindingConstants.*;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.smarthome.config.discovery.AbstractDiscoveryService;
import org.eclipse.smarthome.config.discovery.DiscoveryResult;
import org.eclipse.smarthome.core.thing.ThingUID;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import de.eq3.cbcs.util.core.ServiceProperties;
import se.m7n.lightify.Connection;

/**
 * Finds gateways: it tries each address of the setting "ESHLight.Lightify.Gateways"
 * (default 127.0.0.1) and reports those that accept a connection. It scans no network.
 * 
 */
public class LightifyGatewayDiscovery extends AbstractDiscoveryService {

    private final Logger logger = LoggerFactory.getLogger(LightifyGatewayDiscovery.class);

    public LightifyGatewayDiscovery() {
        super(Collections.singleton(THING_TYPE_BRIDGE));
    }

    @Override
    protected void startScan() {
        for (String address : ServiceProperties.get(GATEWAYS_SETTING, "127.0.0.1").split(",")) {
            address = address.trim();
            if (address.isEmpty()) {
                continue;
            }
            try {
                // The connection is opened only as a probe and closed at once; the bridge handler
                // opens its own.
                Connection connection = new Connection(InetAddress.getByName(address));
                connection.close();
            } catch (IOException e) {
                // Failure skips the address and is logged at info level.
                logger.info("No gateway at {}: {}", address, e.getMessage());
                continue;
            }
            Map<String, Object> properties = new HashMap<String, Object>();
            properties.put(PROPERTY_URL, "http://" + address + ":80");
            thingDiscovered(new DiscoveryResult(new ThingUID(THING_TYPE_BRIDGE, address.replace('.', '_')), null,
                    properties, "Lighting gateway " + address));
        }
    }
}
