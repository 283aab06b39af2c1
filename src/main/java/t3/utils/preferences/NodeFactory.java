/*
 * Keeps one named preferences node as a map loaded from its settings file when the node is made.
 * put and get change and read that map under the node's lock, and only flush writes it back, the
 * whole map at once.
 */
package t3.utils.preferences;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import t3.utils.AppPaths;
import t3.utils.SettingsStore;

/**
 * A named node of preferences, kept in the settings file "NAME.settings"; flush writes the
 * changes.
 */
public class NodeFactory {
    private final Path file;
    private final Map values;

    private NodeFactory(final Path file) {
        this.file = file;
        final Map stored = SettingsStore.getInstance().load(file);
        // When load gives null the node starts empty.
        values = stored != null ? stored : new HashMap();
    }

    public static NodeFactory forName(final String name) {
        // Each call loads its own copy, so two nodes of one name do not see each other's changes.
        return new NodeFactory(AppPaths.getSettingsFile(name + ".settings"));
    }

    /**
     * A null value removes the key.
     */
    public synchronized void put(final String key, final String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    /**
     * Null when the key is not there.
     */
    public synchronized String get(final String key) {
        return (String) values.get(key);
    }

    public synchronized void flush() {
        SettingsStore.getInstance().save(file, values);
    }
}
