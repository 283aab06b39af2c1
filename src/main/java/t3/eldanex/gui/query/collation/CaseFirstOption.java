/*
 * Lists the three caseFirst values and checks a string against their names.
 */
package t3.eldanex.gui.query.collation;

/**
 * The caseFirst option of a collation: which case sorts first.
 */
public enum CaseFirstOption {
    upper,
    lower,
    off;

    /**
     * Exact and case-sensitive: "upper" matches, while "Upper" and null do not.
     */
    public static boolean hasCaseFirst(final String value) {
        for (final CaseFirstOption option : values()) {
            if (option.name().equals(value)) {
                return true;
            }
        }
        return false;
    }
}
