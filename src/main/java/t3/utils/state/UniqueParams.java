/*
 * Holds exactly one key and value in an immutable map; Map.of throws NullPointerException for a
 * null key or value.
 */
package t3.utils.state;

import java.util.Map;

/**
 * The parameters that tell one instance of a state owner from another.
 */
public class UniqueParams {

    private final Map<String, Object> params;

    public UniqueParams(final String key, final Object value) {
        params = Map.of(key, value);
    }

    public Object get(final String key) {
        return params.get(key);
    }
}
