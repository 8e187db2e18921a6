package org.eclipse.smarthome.core.thing;

/**
 * Identifies a thing: its thing type and an id unique within that type.
 * 
 */
public class ThingUID extends UID {

    private static final long serialVersionUID = 1L;

    public ThingUID(ThingTypeUID thingTypeUID, String id) {
        // Three segments: binding, thing type id and id, e.g. "demo:lamp:1".
        super(thingTypeUID.getBindingId(), thingTypeUID.getId(), id);
    }

    public ThingTypeUID getThingTypeUID() {
        return new ThingTypeUID(getSegment(0), getSegment(1));
    }

    public String getId() {
        return getSegment(2);
    }
}
