/*
 * Wraps one ComparisonConfigData as a task item. toMap tags it "DCSUnit" and nests the config's
 * own map under "config", where DcsUnitFactory reads it back.
 */
package t3.utils.export.units;

import java.util.HashMap;
import java.util.Map;

import app.task.TaskItem;
import comparison.ComparisonConfigData;

/**
 * A unit of a Compare and Sync task: the settings of one comparison.
 */
public class DcsUnit extends TaskItem {

    private final ComparisonConfigData config;

    public DcsUnit(final ComparisonConfigData config) {
        this.config = config;
    }

    public ComparisonConfigData getConfig() {
        return config;
    }

    @Override
    public Map toMap() {
        final Map map = new HashMap();
        map.put("type", "DCSUnit");
        map.put("config", config.toMap());
        return map;
    }

    /**
     * "source -> target".
     */
    @Override
    public String getDescription() {
        // Relies on the toString of the source and target configs.
        return config.getSourceConfig() + " -> " + config.getTargetConfig();
    }
}
