/*
 * Base of the descriptors that persist a node as a type, a version and a map of values; subclasses
 * give the type and may override the version and createTask.
 */
package t3.utils.persistence;

import java.util.HashMap;
import java.util.Map;

/**
 * A descriptor of a node: its type and version, and the values it carries as a map.
 */
public abstract class Element {

    /**
     * Raw map shared by getValue and put; the no-argument constructor starts it empty.
     */
    private final Map values;

    protected Element() {
        this(new HashMap());
    }

    protected Element(final Map values) {
        this.values = values;
    }

    public abstract String getType();

    public int getVersion() {
        return 1;
    }

    public Object getValue(final String key) {
        return values.get(key);
    }

    public void put(final String key, final Object value) {
        values.put(key, value);
    }

    /**
     * Rebuilds the described item, or gives null when this descriptor cannot.
     */
    public Item createTask(final TaskContext context) {
        return null;
    }
}
