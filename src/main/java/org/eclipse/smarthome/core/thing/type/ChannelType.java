package org.eclipse.smarthome.core.thing.type;

/**
 * Describes a kind of channel and the item type its values have.
 * 
 */
public class ChannelType extends AbstractDescriptionType {

    /**
     * An item type name, as in a channel's accepted item type, e.g. "Color".
     */
    private final String itemType;

    public ChannelType(ChannelTypeUID uid, String label, String description, String itemType) {
        super(uid, label, description);
        this.itemType = itemType;
    }

    public String getItemType() {
        return itemType;
    }
}
