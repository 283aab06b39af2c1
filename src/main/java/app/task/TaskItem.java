/*
 * Base for task items that serialize to maps. createFromMap turns a type and a map back into an
 * item, and copy round-trips an item through toMap and createFromMap.
 */
package app.task;

import java.util.Map;

import t3.utils.export.units.DcsUnitFactory;

public abstract class TaskItem {

    public abstract Map toMap();

    public abstract String getDescription();

    /**
     * A null type falls back to the map's "type" entry. Only "DCSUnit" is handled; any other or
     * missing type throws IllegalStateException.
     */
    public static TaskItem createFromMap(String type, Map properties) {
        if (type == null) {
            type = (String) properties.get("type");

            if (type == null) {
                throw new IllegalStateException();
            }
        }

        if (type.equals("DCSUnit")) {
            return DcsUnitFactory.create(properties);
        } else {
            throw new IllegalStateException(type);
        }
    }

    public TaskItem copy() {
        return createFromMap(null, toMap());
    }
}
