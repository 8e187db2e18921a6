package org.eclipse.smarthome.core.thing.type;

import org.eclipse.smarthome.core.thing.UID;

/**
 * Base class for types that are described by a UID, a label and an optional description.
 * 
 */
public abstract class AbstractDescriptionType {

    private UID uid;
    private String label;
    private String description;

    /**
     * Rejects a null UID and a null or empty label, so getUID and getLabel never return null for a
     * constructed instance; description may be null.
     */
    public AbstractDescriptionType(UID uid, String label, String description) throws IllegalArgumentException {
        if (uid == null) {
            throw new IllegalArgumentException("The UID must not be null");
        }
        if (label == null || label.isEmpty()) {
            throw new IllegalArgumentException("The label must neither be null nor empty!");
        }

        this.uid = uid;
        this.label = label;
        this.description = description;
    }

    public UID getUID() {
        return uid;
    }

    public String getLabel() {
        return label;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }
}
