/*
 * Names the encodings of legacy UUIDs, each paired with a short string.
 */
package t3.utils.settings;

/**
 * How legacy UUIDs (binary subtype 3) are encoded: by the .NET, Java or Python drivers, or in the
 * standard byte order.
 */
public enum UuidRepresentation {
    CSUUID("CSUUID"),
    JUUID("JUUID"),
    PYUUID("PYUUID"),
    /**
     * Its short string differs from its constant's name.
     */
    STANDARD("LUUID");

    private final String shortString;

    UuidRepresentation(final String shortString) {
        this.shortString = shortString;
    }

    /**
     * The short string, not name(); the two differ only for STANDARD.
     */
    public String toShortString() {
        return shortString;
    }
}
