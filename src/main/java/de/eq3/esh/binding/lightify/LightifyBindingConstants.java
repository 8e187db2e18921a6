package de.eq3.esh.binding.lightify;

import org.eclipse.smarthome.core.thing.ThingTypeUID;

/**
 * Identifiers of the lighting gateway binding.
 * 
 */
public class LightifyBindingConstants {

    /**
     * The first part of every thing type UID of the binding, as in "lightify:bridge".
     */
    public static final String BINDING_ID = "lightify";

    /**
     * Gateway discovery creates things of this type; each light discovery creates lights of the
     * next.
     */
    public static final ThingTypeUID THING_TYPE_BRIDGE = new ThingTypeUID(BINDING_ID, "bridge");
    public static final ThingTypeUID THING_TYPE_LIGHT = new ThingTypeUID(BINDING_ID, "light");

    /**
     * The light handler switches on these ids, so each must equal the id of the channel whose
     * commands it should take.
     */
    public static final String CHANNEL_BRIGHTNESS = "brightness";
    public static final String CHANNEL_COLOR = "color";
    public static final String CHANNEL_TEMPERATURE = "temperature";

    /** fading time of every change, in seconds */
    public static final String CONFIG_SOFTONOFF = "SOFTONOFF";

    /** the gateway's URL; its host is the address the bridge connects to */
    public static final String PROPERTY_URL = "uRL";
    /** a light's address at its gateway */
    public static final String PROPERTY_ADDRESS = "address";

    /** setting: the addresses (comma separated) at which the gateway discovery looks for gateways */
    public static final String GATEWAYS_SETTING = "ESHLight.Lightify.Gateways";
}
