/*
 * Holds an export unit's incremental settings, saved and restored as a plain map. The unit id is
 * the key ResumePointStore keeps the resume point under, so renewUnitId leaves the unit with no
 * point, and each listener is told both ids.
 */
package t3.utils.jobs.export.incremental;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The incremental execution of an export unit: whether it is on, and the field whose greatest
 * written value a run resumes after. Its resume point is kept under the unit's id.
 */
public class IncrementalExecutionConfig {

    private UUID unitId;
    private boolean enabled;
    private String fieldName;
    /**
     * Copy-on-write, so a listener may add or remove listeners while being told without breaking
     * the loop.
     */
    private final List<UnitIdChangeListener> listeners = new CopyOnWriteArrayList<>();

    public IncrementalExecutionConfig(final Map map) {
        // A map without an id gets a fresh random one, so a unit never saved before starts with no
        // resume point.
        unitId = map.containsKey("unitId") ? UUID.fromString((String) map.get("unitId")) : UUID.randomUUID();
        // Only a Boolean true switches it on; a missing or other value leaves it off.
        enabled = Boolean.TRUE.equals(map.get("enabled"));
        fieldName = (String) map.get("fieldName");
    }

    public Map toMap() {
        final Map map = new HashMap();
        map.put("unitId", unitId.toString());
        map.put("enabled", enabled);
        // A null field name is left out of the map, so reading the map back gives null again.
        if (fieldName != null) {
            map.put("fieldName", fieldName);
        }
        return map;
    }

    public UUID getUnitId() {
        return unitId;
    }

    /** A new id, and so no resume point: the listeners are told. */
    public void renewUnitId() {
        final UUID old = unitId;
        unitId = UUID.randomUUID();
        listeners.forEach(listener -> listener.unitIdChanged(old, unitId));
    }

    public void addUnitIdListener(final UnitIdChangeListener listener) {
        listeners.add(listener);
    }

    public void removeUnitIdListener(final UnitIdChangeListener listener) {
        listeners.remove(listener);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(final String fieldName) {
        this.fieldName = fieldName;
    }
}
