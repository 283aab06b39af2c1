/*
 * Abstract base for import tasks that hold an import job and report the connection of its first
 * unit; subclasses supply the read-only flag, label and unit list.
 */
package app.task;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import t3.utils.export.ImportJob;

public abstract class ImportTask extends BaseTask {
    protected ImportJob importJob;

    ImportTask(String name, ImportJob job) {
        super(name);
        importJob = job;
    }

    protected ImportTask(Map map) {
        super(map);
    }

    @Override
    public List<UUID> getConnectionIds() {
        // Only the first unit's source id is used. An empty job yields an empty list here but null
        // from getFirstConnectionId.
        if (importJob.getUnits().isEmpty()) {
            return ImmutableList.of();
        }

        return ImmutableList.of(importJob.getUnits().get(0).getSource().getId());
    }

    public UUID getFirstConnectionId() {
        if (importJob.getUnits().isEmpty()) {
            return null;
        }

        return importJob.getUnits().get(0).getSource().getId();
    }

    public abstract boolean isReadOnly();
    public abstract String getLabel();
    public abstract List getUnits();
}
