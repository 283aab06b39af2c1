/*
 * The ways a FieldRule can match a path, with display strings from toString and fromString mapping
 * those strings back.
 */
package comparison;

public enum MatchType {
    ABSOLUTE_PATH,
    ANY_OCCURRENCE,
    N_A;

    @Override
    public String toString() {
        if(this == ABSOLUTE_PATH) {
            return "Absolute Path";
        } else if (this == ANY_OCCURRENCE) {
            return "Any Occurrence";
        } else if (this == N_A) {
            return "n/a";
        } else {
            return super.toString();
        }
    }

    /**
     * Only "Absolute Path" and "Any Occurrence" map back. Anything else, including "n/a", null or
     * a constant name such as "ABSOLUTE_PATH", gives N_A.
     */
    public static MatchType fromString(String str) {
        if(ABSOLUTE_PATH.toString().equals(str)) {
            return ABSOLUTE_PATH;
        } else if(ANY_OCCURRENCE.toString().equals(str)) {
            return ANY_OCCURRENCE;
        }

        return N_A;
    }
}
