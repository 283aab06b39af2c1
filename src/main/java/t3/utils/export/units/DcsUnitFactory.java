/*
 * Reads the nested config map and picks its reader by the config's VERSION number.
 */
package t3.utils.export.units;

import java.util.Map;
import java.util.UUID;

import app.task.TaskItem;
import comparison.ComparisonConfigData;

/**
 * Rebuilds the units of Compare and Sync tasks from their maps.
 */
public class DcsUnitFactory {

    /**
     * The settings are under "config"; settings older than version 2 held no connections, which
     * the unit kept under "sourceConnectionId" and "targetConnectionId".
     */
    public static TaskItem create(final Map properties) {
        final Map config = (Map) properties.get("config");
        // VERSION must be present, because its Integer is unboxed. Example: VERSION 2 or above
        // goes to fromMap, while VERSION 1 goes to fromLegacyMap with the two ids parsed from the
        // outer map.
        if ((Integer) config.get("VERSION") >= 2) {
            return new DcsUnit(ComparisonConfigData.fromMap(config));
        }
        return new DcsUnit(ComparisonConfigData.fromLegacyMap(config, UUID.fromString((String) properties.get("sourceConnectionId")),
            UUID.fromString((String) properties.get("targetConnectionId"))));
    }
}
