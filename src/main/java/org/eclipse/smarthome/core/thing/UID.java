/*
 * Base identifier kept as an ordered array of string segments. ThingTypeUID uses two, ThingUID
 * three and ChannelUID four, so a channel prints as binding:type:thing:channel.
 */
package org.eclipse.smarthome.core.thing;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Identifier made of segments, written with ":" between them; the first segment is the binding.
 * 
 */
public abstract class UID implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String[] segments;

    protected UID(String... segments) {
        this.segments = segments;
    }

    protected String getSegment(int index) {
        return segments[index];
    }

    public String getBindingId() {
        return segments[0];
    }

    @Override
    public boolean equals(Object obj) {
        // Also requires the same concrete class, so a ThingTypeUID and a ChannelTypeUID with equal
        // segments are not equal.
        return obj != null && obj.getClass() == getClass() && Arrays.equals(segments, ((UID) obj).segments);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(segments);
    }

    @Override
    public String toString() {
        return String.join(":", segments);
    }
}
