/*
 * Holds the program-wide settings as one map, loaded from its file the first time getInstance is
 * called and shared by every caller after that. The getters read with a default for absent keys
 * and the setters change only the map; save writes the whole map back, so changes last past the
 * run only when it is called.
 */
package t3.utils.settings;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import t3.utils.AppPaths;
import t3.utils.SettingsStore;
import t3.utils.docsview.DocumentsView;
import t3.utils.preferences.output.OutputSettings;

/**
 * The program-wide settings, kept in the settings file "global.settings".
 */
public class GlobalContext {

    /**
     * Made once, under the class lock of getInstance.
     */
    private static GlobalContext instance;

    private final Map values;

    private GlobalContext(final Map values) {
        this.values = values;
    }

    public static synchronized GlobalContext getInstance() {
        if (instance == null) {
            final Map stored = SettingsStore.getInstance().load(getFile());
            // With nothing loaded the settings start empty, and every getter gives its default.
            instance = new GlobalContext(stored != null ? stored : new HashMap());
        }
        return instance;
    }

    private static Path getFile() {
        return AppPaths.getSettingsFile("global.settings");
    }

    /**
     * The stored icon size, or the given default when none is stored.
     */
    public int getToolbarIconSize(final int defaultSize) {
        return (Integer) values.getOrDefault("toolbarIconSize", defaultSize);
    }

    public void setToolbarIconSize(final int size) {
        values.put("toolbarIconSize", size);
    }

    public boolean isToolbarLabelsShown() {
        return (Boolean) values.getOrDefault("toolbarLabelsShown", true);
    }

    public void setToolbarLabelsShown(final boolean shown) {
        values.put("toolbarLabelsShown", shown);
    }

    /**
     * How many documents a results view shows at once.
     */
    public int getBatchSize() {
        return (Integer) values.getOrDefault("batchSize", DocumentsView.LIMIT);
    }

    /**
     * How legacy UUIDs (binary subtype 3) are read: by default as the Java driver wrote them.
     */
    public UuidRepresentation getUuidRepresentation() {
        // Enum.valueOf throws IllegalArgumentException unless the stored text is the name of a
        // constant, such as JUUID.
        return UuidRepresentation.valueOf((String) values.getOrDefault("uuidRepresentation", UuidRepresentation.JUUID.name()));
    }

    public OutputSettings getOutputSettings() {
        // A new, empty object on each call; nothing of it is stored.
        return new OutputSettings();
    }

    public void save() {
        SettingsStore.getInstance().save(getFile(), values);
    }
}
