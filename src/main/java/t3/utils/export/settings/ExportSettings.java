/*
 * Holds three public options and converts them to and from a plain map. The defaults are that map,
 * stored by SettingsStore in a settings file and read back through fromMap.
 */
package t3.utils.export.settings;

import java.util.HashMap;
import java.util.Map;

import t3.utils.AppPaths;
import t3.utils.SettingsStore;
import t3.utils.export.UpdatePolicy;

/**
 * The general options of an export: the file its SQL statements are written to (none when empty),
 * what a run does with rows already written, and whether units show incremental execution.
 */
public class ExportSettings {

    private static final String DEFAULTS = "export-defaults.settings";

    public String fileName = "";
    public UpdatePolicy updatePolicy = UpdatePolicy.ALWAYS_UPDATE;
    public boolean showIncrementalExecution = true;

    /** The options saved as defaults; the built-in ones when none are saved. */
    public static ExportSettings defaults() {
        return fromMap(SettingsStore.getInstance().load(AppPaths.getSettingsFile(DEFAULTS)));
    }

    public void saveAsDefaults() {
        SettingsStore.getInstance().save(AppPaths.getSettingsFile(DEFAULTS), toMap());
    }

    public static ExportSettings fromMap(final Map map) {
        final ExportSettings settings = new ExportSettings();
        // A map without updatePolicy, or no map at all, yields the built-in values: an empty file
        // name, ALWAYS_UPDATE, and shown.
        if (map != null && map.containsKey("updatePolicy")) {
            settings.fileName = (String) map.get("fileName");
            settings.updatePolicy = UpdatePolicy.valueOf((String) map.get("updatePolicy"));
            // The casts unbox directly, so a stored map that has updatePolicy but lacks
            // showIncrementalExecution, or that holds an unknown policy name, makes this throw.
            settings.showIncrementalExecution = (Boolean) map.get("showIncrementalExecution");
        }
        return settings;
    }

    public Map toMap() {
        final Map map = new HashMap();
        map.put("fileName", fileName);
        // Stored by name so that fromMap's valueOf reads it back.
        map.put("updatePolicy", updatePolicy.name());
        map.put("showIncrementalExecution", showIncrementalExecution);
        return map;
    }
}
