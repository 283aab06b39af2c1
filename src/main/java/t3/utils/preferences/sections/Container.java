package t3.utils.preferences.sections;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import t3.utils.SettingsStore;

/**
 * A settings file of preferences, one section (a map of values) for each name.
 */
public class Container {
    private final Path file;
    private final Map sections;

    public Container(final Path file) {
        this.file = file;
        final Map stored = SettingsStore.getInstance().load(file);
        sections = stored != null ? stored : new HashMap();
    }

    synchronized Map section(final String name) {
        return (Map) sections.computeIfAbsent(name, key -> new HashMap());
    }

    synchronized void save() {
        SettingsStore.getInstance().save(file, sections);
    }
}
