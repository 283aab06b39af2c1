/*
 * Reads and writes the keys of one named section inside a Container; every put saves the whole
 * container, and reads can fall back to a default the caller supplies when a key is absent.
 */
package t3.utils.preferences.sections;

import java.util.function.Function;

import t3.utils.AppPaths;

/**
 * A named section of preferences in a container; each change is written at once.
 */
public class SettingsSection {
    private final Container container;
    private final String name;

    /**
     * The section in the settings file "preferences.settings".
     */
    public SettingsSection(final String name) {
        // Each section made this way gets its own Container on the file.
        this(new Container(AppPaths.getSettingsFile("preferences.settings")), name);
    }

    public SettingsSection(final Container container, final String name) {
        this.container = container;
        this.name = name;
    }

    public void put(final String key, final Object value) {
        container.section(name).put(key, value);
        container.save();
    }

    /**
     * Null when the key is not there.
     */
    public <T> T get(final String key, final Class<T> type) {
        // Class.cast throws ClassCastException when the stored value is of another type, and
        // passes null through.
        return type.cast(container.section(name).get(key));
    }

    /**
     * The value, or when the key is not there the default that the function gives for the
     * container.
     */
    public <T> T getOrDefault(final String key, final Class<T> type, final Function<Container, T> defaultValue) {
        final T value = get(key, type);
        // The default is computed only when the value is missing, and it is not stored.
        return value != null ? value : defaultValue.apply(container);
    }
}
