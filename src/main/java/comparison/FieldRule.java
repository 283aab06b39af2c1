/*
 * One rule that pairs a field path with the way it is matched, converts to and from a small
 * versioned map, and registers XStream aliases for its fields.
 */
package comparison;

import com.thoughtworks.xstream.XStream;

import java.util.HashMap;
import java.util.Map;

import org.pmw.tinylog.Logger;

public class FieldRule {

    // Format version written by toMap()
    public static final int VERSION = 1;

    /**
     * Must stay non-null, because hashCode and equals call methods on it.
     */
    public String fieldName = "";

    // How fieldName is matched against a path
    public MatchType matchType = MatchType.ABSOLUTE_PATH;

    public FieldRule(final String fieldName, final MatchType matchType) {
        this.fieldName = fieldName;
        this.matchType = matchType;
    }

    /**
     * Copies both fields, and FieldRuleList's copying constructors use this so each list gets its
     * own rule objects.
     */
    public FieldRule(final FieldRule other) {
        this.fieldName = other.fieldName;
        this.matchType = other.matchType;
    }

    @Override
    public int hashCode() {
        // Hashes matchType's display string rather than the enum's identity hash, so a rule hashes
        // the same in every run. For example, ANY_OCCURRENCE contributes the hash of "Any
        // Occurrence".
        return 31 * fieldName.hashCode() + matchType.toString().hashCode();
    }

    @Override
    public boolean equals(final Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof FieldRule)) {
            return false;
        }

        final FieldRule that = (FieldRule) o;

        return this.fieldName.equals(that.fieldName) && this.matchType.equals(that.matchType);
    }

    public Map toMap() {
        final Map map = new HashMap();
        map.put("VERSION", VERSION);

        map.put("fieldName", fieldName);
        // Writes name(), such as "ANY_OCCURRENCE", rather than the display toString, because
        // fromMap reads it back with valueOf, which accepts only constant names.
        map.put("matchType", matchType.name());

        return map;
    }

    /**
     * Any VERSION other than 1 gives null. A missing VERSION fails unboxing with
     * NullPointerException, and an unknown matchType name makes valueOf throw
     * IllegalArgumentException.
     */
    public static FieldRule fromMap(final Map map) {
        final int version = (Integer) map.get("VERSION");

        if (version == 1) {
            final String fieldName = (String) map.get("fieldName");
            final MatchType matchType = MatchType.valueOf((String) map.get("matchType"));

            return new FieldRule(fieldName, matchType);
        } else {
            return null;
        }
    }

    /**
     * fieldName keeps its own element name, and only VERSION and matchType get aliases.
     */
    public static void registerConverters(final XStream xstream) {
        try {
            xstream.aliasField(
                    "dM",
                    FieldRule.class,
                    FieldRule.class.getDeclaredField("VERSION").getName()
            );
            xstream.aliasField(
                    "ex",
                    FieldRule.class,
                    FieldRule.class.getDeclaredField("matchType").getName()
            );
        } catch (final NoSuchFieldException ex) {
            Logger.error(ex, "Field not found");
        }
    }
}
