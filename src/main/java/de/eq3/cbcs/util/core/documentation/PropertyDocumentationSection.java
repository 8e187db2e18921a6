/*
 * Fixed set of section headings for grouping documented service properties. Each constant carries
 * a display text that value returns, which can differ from the constant name, e.g. PERSISTENCE
 * shows as "MongoDB".
 */
package de.eq3.cbcs.util.core.documentation;

public enum PropertyDocumentationSection {
    PERSISTENCE("MongoDB"),
    ACCESSPOINT("Home Control Access Point"),
    CLIENT_API("Client API"),
    OAUTH("OAuth"),
    IP_SERVICES("Web Services"),
    SOLUTION_SECURITY("Point Solution Security"),
    HAP_FIRMWARE("Access Point Firmware Update"),
    DEVICE_FIRMWARE("Device Firmware Update"),
    ADAPTER("Adapter"),
    MONITORING("Monitoring"),
    ADMINISTRATION("Administration"),
    LEGACY("Legacy"),
    COMMON("Common"),
    METADATA("Meta Data"),
    OEM("OEM");

    private final String section;

    PropertyDocumentationSection(String section) {
        this.section = section;
    }

    /**
     * Returns the text given to the constructor, not name(); callers wanting the heading use this.
     */
    public String value() {
        return this.section;
    }
}
