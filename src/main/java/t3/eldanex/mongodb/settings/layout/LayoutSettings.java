/*
 * Keeps pane weights as comma-separated text in one map, loaded from the layout settings file on
 * first use and shared by all callers. Storing marks the map changed only when a value differs,
 * and save writes the file only after such a change. Every method synchronizes on the class, so
 * the lazy load and the flag stay consistent across threads.
 */
package t3.eldanex.mongodb.settings.layout;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import t3.utils.AppPaths;
import t3.utils.SettingsStore;

/**
 * The sash weights of the panes, by the name of their setting, kept in the settings file
 * "layout.settings". Stored weights are saved when the pane manager asks.
 */
public class LayoutSettings {

    private static Map<String, String> weights;
    private static boolean changed;

    private static Path getFile() {
        return AppPaths.getSettingsFile("layout.settings");
    }

    @SuppressWarnings("unchecked")
    private static synchronized Map<String, String> getWeights() {
        if (weights == null) {
            final Map stored = SettingsStore.getInstance().load(getFile());
            weights = stored != null ? stored : new HashMap<>();
        }
        return weights;
    }

    public static synchronized void storeWeights(final String setting, final int[] values) {
        final String text = Arrays.stream(values).mapToObj(String::valueOf).collect(Collectors.joining(","));
        // put returns the previous text, so storing the same weights again, such as {30, 70} as
        // 30,70, leaves the flag unset.
        if (!text.equals(getWeights().put(setting, text))) {
            changed = true;
        }
    }

    /**
     * The stored weights, or the given ones when none of their number are stored.
     */
    public static synchronized int[] loadWeights(final String setting, final int[] defaults) {
        final String text = getWeights().get(setting);
        if (text == null) {
            return defaults;
        }
        final int[] values = Arrays.stream(text.split(",")).mapToInt(Integer::parseInt).toArray();
        // A stored count that differs from the defaults is ignored: 30,70 against three defaults
        // returns the defaults.
        return values.length == defaults.length ? values : defaults;
    }

    public static synchronized void save() {
        if (changed) {
            SettingsStore.getInstance().save(getFile(), getWeights());
            changed = false;
        }
    }
}
