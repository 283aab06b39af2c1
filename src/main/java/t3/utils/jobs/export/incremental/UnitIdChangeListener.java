/*
 * Called by IncrementalExecutionConfig.renewUnitId with the unit's id before and after the change.
 */
package t3.utils.jobs.export.incremental;

import java.util.UUID;

/**
 * Told when an export unit gets a new id, and so another resume point.
 */
public interface UnitIdChangeListener {
    void unitIdChanged(UUID oldId, UUID newId);
}
