package de.eq3.cbcs.devicemanagement;

/**
 * The type of a device as the server knows it: label, type id, manufacturer code, and whether
 * its firmware can be updated over the air.
 */
public class DeviceType {

    private final String label;
    private final int id;
    private final int manufacturerCode;
    private final boolean updatable;

    /**
     * All fields are final, so the label, ids and updatable flag never change after construction.
     */
    public DeviceType(String label, int id, int manufacturerCode, boolean updatable) {
        this.label = label;
        this.id = id;
        this.manufacturerCode = manufacturerCode;
        this.updatable = updatable;
    }

    public String getLabel() {
        return label;
    }

    public int getId() {
        return id;
    }

    public int getManufacturerCode() {
        return manufacturerCode;
    }

    public boolean isUpdatable() {
        return updatable;
    }
}
