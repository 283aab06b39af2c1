/*
 * Keyed by identity, so two nodes that look alike keep separate messages; the value is the message
 * shown.
 */
package t3.utils.mapping;

import java.util.IdentityHashMap;

/**
 * The mistakes of a mapping, each by the node or join at fault.
 */
public class MappingErrors extends IdentityHashMap<Object, String> {

    public boolean hasError(final Join join) {
        return containsKey(join);
    }
}
