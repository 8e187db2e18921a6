package org.eclipse.smarthome.core.thing;

/**
 * Identifies a channel: the thing and the channel id within it.
 * 
 */
public class ChannelUID extends UID {

    private static final long serialVersionUID = 1L;

    public ChannelUID(ThingUID thingUID, String id) {
        // Four segments: binding, thing type id, thing id, channel id, e.g. "demo:lamp:1:color".
        super(thingUID.getBindingId(), thingUID.getThingTypeUID().getId(), thingUID.getId(), id);
    }

    public ThingUID getThingUID() {
        // Built anew on each call; it equals the original thing UID by its segments.
        return new ThingUID(new ThingTypeUID(getSegment(0), getSegment(1)), getSegment(2));
    }

    public String getId() {
        return getSegment(3);
    }
}
