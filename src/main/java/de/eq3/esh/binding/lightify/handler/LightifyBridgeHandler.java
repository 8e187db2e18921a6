package de.eq3.esh.binding.lightify.handler;

import static de.eq3.esh.binding.lightify.LightifyBindingConstants.PROPERTY_URL;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.util.Collections;
import java.util.List;

import org.eclipse.smarthome.core.thing.ChannelUID;
import org.eclipse.smarthome.core.thing.Thing;
import org.eclipse.smarthome.core.thing.ThingStatus;
import org.eclipse.smarthome.core.thing.binding.BaseThingHandler;
import org.eclipse.smarthome.core.types.Command;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import de.eq3.esh.binding.lightify.internal.discovery.LightifyLightDiscovery;
import se.m7n.lightify.Connection;

/**
 * Handler of a gateway: holds the connection to it, at the host of the thing's "uRL" property, and
 * hands the lights it reports to the light discovery.
 * 
 */
public class LightifyBridgeHandler extends BaseThingHandler {

    private final Logger logger = LoggerFactory.getLogger(LightifyBridgeHandler.class);
    private LightifyLightDiscovery lightDiscovery;
    private Connection connection;

    public LightifyBridgeHandler(Thing thing) {
        super(thing);
    }

    public void setLightDiscovery(LightifyLightDiscovery lightDiscovery) {
        this.lightDiscovery = lightDiscovery;
    }

    /**
     * Connects; online, the lights the gateway lists are found. A gateway that cannot be reached
     * leaves the thing offline.
     */
    @Override
    public void initialize() {
        List<Connection.Light> lights;
        // The lock is held while the old connection is closed and the new one opened.
        // getConnection, getLights and dispose therefore never see a half-replaced connection.
        synchronized (this) {
            // Closes a connection left from an earlier initialize before opening another.
            close();
            try {
                // A malformed URL or an unknown host is an IOException, so it also leaves the
                // thing offline.
                String host = new URL(thing.getProperties().get(PROPERTY_URL)).getHost();
                connection = new Connection(InetAddress.getByName(host));
                lights = connection.getLights();
            } catch (IOException e) {
                logger.warn("Gateway {} not reachable: {}", thing.getUID(), e.getMessage());
                // Drops a connection that opened but could not list the lights.
                close();
                updateStatus(ThingStatus.OFFLINE);
                return;
            }
        }
        // Status and discovery run after the lock is released, so neither holds up callers of
        // getConnection or getLights.
        updateStatus(ThingStatus.ONLINE);
        if (lightDiscovery != null) {
            lightDiscovery.lightsFound(lights);
        }
    }

    @Override
    public synchronized void dispose() {
        close();
    }

    /**
     * @return the connection, or null while the gateway is not connected
     */
    public synchronized Connection getConnection() {
        return connection;
    }

    /**
     * @return the lights the gateway lists; none while it is not connected or does not answer
     */
    public synchronized List<Connection.Light> getLights() {
        // A failed listing leaves the connection in place; only initialize or dispose replaces it.
        if (connection != null) {
            try {
                return connection.getLights();
            } catch (IOException e) {
                logger.warn("Gateway {} did not list its lights: {}", thing.getUID(), e.getMessage());
            }
        }
        return Collections.emptyList();
    }

    /**
     * The gateway has no channels.
     */
    @Override
    public void handleCommand(ChannelUID channelUID, Command command) {
    }

    private void close() {
        // Callers hold the lock. The field is cleared even when closing fails, so a failed
        // connection is never handed out again.
        if (connection != null) {
            try {
                connection.close();
            } catch (IOException e) {
                logger.debug("Closing the connection to {} failed", thing.getUID(), e);
            }
            connection = null;
        }
    }
}
