/*
 * Registry of tab definitions, keyed by what getType gives.
 */
package t3.utils.resources;

import java.util.HashMap;
import java.util.Map;

/**
 * The kinds of tab that the main window can open, by their type.
 */
public class TabResources {

    private static final Map<String, TabDefinition> definitions = new HashMap<>();

    public static void register(final TabDefinition definition) {
        // A later definition with the same type replaces the earlier one.
        definitions.put(definition.getType(), definition);
    }

    public static TabDefinition get(final String type) {
        // Null for a type that was never registered.
        return definitions.get(type);
    }
}
