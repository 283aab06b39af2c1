/*
 * Compares a set of required key names against the keys of a map.
 */
package t3.utils.collections;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Checks of the keys of stored maps.
 */
public class KeyChecks {

    /**
     * The required keys that the map does not hold; empty when it holds them all.
     */
    public static Set<String> findMissingKeys(final Set<String> required, final Map map) {
        // The copy leaves the caller's set unchanged, and LinkedHashSet keeps the required order.
        // Example: required a, b, c with map keys b gives a, c.
        final Set<String> missing = new LinkedHashSet<>(required);
        missing.removeIf(map::containsKey);
        return missing;
    }
}
