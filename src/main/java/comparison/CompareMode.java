/*
 * Three comparison modes, with fromString mapping a constant's name back to it and any other
 * string, including null, to ALL_FIELDS.
 */
package comparison;

public enum CompareMode {
    ALL_FIELDS,
    SPECIFIC_FIELDS,
    IGNORE_FIELDS;

    public static CompareMode fromString(String str) {
        if(ALL_FIELDS.toString().equals(str)) {
            return ALL_FIELDS;
        } else if(SPECIFIC_FIELDS.toString().equals(str)) {
            return SPECIFIC_FIELDS;
        } else if(IGNORE_FIELDS.toString().equals(str)) {
            return IGNORE_FIELDS;
        }

        // Default
        return ALL_FIELDS;
    }
}
