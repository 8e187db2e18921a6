package org.eclipse.smarthome.core.thing;

/**
 * Identifies a thing type: binding id and thing type id.
 * 
 */
public class ThingTypeUID extends UID {

    private static final long serialVersionUID = 1L;

    public ThingTypeUID(String bindingId, String thingTypeId) {
        // Two segments, e.g. "demo:lamp"; never equal to another UID class with the same segments.
        super(bindingId, thingTypeId);
    }

    public String getId() {
        return getSegment(1);
    }
}
