package de.eq3.esh.binding.lightify.handler;

import static de.eq3.esh.binding.lightify.LightifyBindingConstants.*;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;

import org.eclipse.smarthome.core.library.types.DecimalType;
import org.eclipse.smarthome.core.library.types.HSBType;
import org.eclipse.smarthome.core.thing.ChannelUID;
import org.eclipse.smarthome.core.thing.Thing;
import org.eclipse.smarthome.core.thing.ThingStatus;
import org.eclipse.smarthome.core.thing.binding.BaseThingHandler;
import org.eclipse.smarthome.core.types.Command;
import org.eclipse.smarthome.core.types.State;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.m7n.lightify.Connection;

/**
 * Handler of a light: sends brightness (percent), colour and colour temperature (Kelvin) through
 * the connection of its gateway, each fading over the SOFTONOFF time of its configuration.
 * 
 */
public class LightifyLightHandler extends BaseThingHandler {

    private final Logger logger = LoggerFactory.getLogger(LightifyLightHandler.class);
    private String address;
    private int fadeTime;

    public LightifyLightHandler(Thing thing) {
        super(thing);
    }

    /**
     * Online when its gateway is online and lists the light; its values are then reported as the
     * channels' states.
     */
    @Override
    public void initialize() {
        address = thing.getProperties().get(PROPERTY_ADDRESS);
        // Without SOFTONOFF a change does not fade. Otherwise seconds become tenths, rounded half
        // up: 1.5 gives 15 and 0.25 gives 3. A value that is not a decimal number throws
        // NumberFormatException.
        Object softOnOff = thing.getConfiguration().get(CONFIG_SOFTONOFF);
        // the gateway takes the time in tenths of a second
        fadeTime = softOnOff == null ? 0 : new BigDecimal(softOnOff.toString()).multiply(BigDecimal.TEN)
                .setScale(0, RoundingMode.HALF_UP).intValue();
        // Null while the gateway is not online, and then the light goes offline.
        Connection connection = getConnection();
        if (connection != null) {
            try {
                for (Connection.Light light : connection.getLights()) {
                    // A missing address property matches no light, so the light stays offline.
                    if (light.getAddress().equals(address)) {
                        updateState(CHANNEL_BRIGHTNESS, new DecimalType(light.getLuminance()));
                        updateState(CHANNEL_COLOR, HSBType.fromRGB(light.getRed(), light.getGreen(), light.getBlue()));
                        updateState(CHANNEL_TEMPERATURE, new DecimalType(light.getTemperature()));
                        // Online only when the gateway lists this address.
                        updateStatus(ThingStatus.ONLINE);
                        return;
                    }
                }
                logger.warn("Light {} is not listed by its gateway", address);
            } catch (IOException e) {
                logger.warn("Light {} not reachable: {}", address, e.getMessage());
            }
        }
        updateStatus(ThingStatus.OFFLINE);
    }

    /**
     * A command the gateway takes becomes the channel's state; a command while the gateway is not
     * online is dropped, and one the gateway refuses leaves the light offline.
     */
    @Override
    public void handleCommand(ChannelUID channelUID, Command command) {
        Connection connection = getConnection();
        // The command is not queued, and the status is left unchanged.
        if (connection == null) {
            logger.warn("Gateway of {} not online, command {} dropped", thing.getUID(), command);
            return;
        }
        try {
            switch (channelUID.getId()) {
                case CHANNEL_BRIGHTNESS:
                    // Expects a DecimalType and rounds it to a whole percent: 42.6 becomes 43.
                    connection.setLuminance(address, (int) Math.round(((DecimalType) command).doubleValue()), fadeTime);
                    break;
                case CHANNEL_COLOR:
                    // Three components, red, green and blue, in that order.
                    int[] rgb = ((HSBType) command).toRGB();
                    connection.setRGB(address, rgb[0], rgb[1], rgb[2], fadeTime);
                    break;
                case CHANNEL_TEMPERATURE:
                    // Rounded to whole Kelvin.
                    connection.setTemperature(address, (int) Math.round(((DecimalType) command).doubleValue()),
                            fadeTime);
                    break;
                default:
                    logger.warn("Unknown channel {}", channelUID);
                    // Returns here so an unknown channel's state is not set.
                    return;
            }
            // Reached only when the gateway took the command, so the state never shows a value it
            // refused.
            updateState(channelUID.getId(), (State) command);
        } catch (IOException e) {
            logger.warn("Command {} to light {} failed: {}", command, address, e.getMessage());
            updateStatus(ThingStatus.OFFLINE);
        }
    }

    private Connection getConnection() {
        Thing bridge = getBridge();
        // The gateway must be online and handled by a LightifyBridgeHandler. Even then the
        // connection may be null.
        if (bridge == null || bridge.getStatus() != ThingStatus.ONLINE
                || !(bridge.getHandler() instanceof LightifyBridgeHandler)) {
            return null;
        }
        return ((LightifyBridgeHandler) bridge.getHandler()).getConnection();
    }
}
