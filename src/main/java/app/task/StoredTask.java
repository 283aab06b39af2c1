/*
 * Keeps a task whose job this program cannot open or run as the raw map it was loaded from. Saving
 * writes that map back with only BaseTask's own fields refreshed. Opening only shows a warning and
 * activating only logs one. Duplicating copies the saved map under a fresh id and rebuilds it
 * through fromMap, and StoredJob reads the saved job's id from the stored map.
 */
package app.task;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.pmw.tinylog.Logger;

import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.visitor.task.TaskVisitor;

/**
 * A task of a kind whose job this program cannot open or run. It keeps the map it was saved as and
 * writes it back unchanged, with its own name, folder, position and schedule; it can be renamed,
 * moved, duplicated, deleted and scheduled like any task.
 */
abstract class StoredTask extends BaseTask {

    private final Map stored;
    private final String jobKey;

    StoredTask(final Map map, final String jobKey) {
        super(map);
        // The loaded map is kept as given, not copied; toMap copies it before changing anything.
        this.stored = map;
        this.jobKey = jobKey;
    }

    /**
     * The job as saved, under this kind's job key.
     */
    final StoredJob job() {
        return new StoredJob((Map) stored.get(jobKey));
    }

    @Override
    protected Map toMap() {
        final Map map = new HashMap(stored);
        // These two keys are dropped before BaseTask's map is laid over the copy, so a value
        // BaseTask no longer writes does not survive from the loaded map.
        map.remove("lastModified");
        map.remove("schedule");
        map.putAll(super.toMap());
        return map;
    }

    @Override
    public void accept(final TaskVisitor visitor) {
        MessageDialogs.showWarning(visitor.getShell(), getName(),
            getTaskType().getDescription() + " tasks cannot be opened in this program.");
    }

    @Override
    public void setActive(final boolean active) {
        Logger.warn("{} tasks cannot be run in this program: {}", getTaskType().getDescription(), getName());
    }

    /**
     * The same saved map under a new id.
     */
    @Override
    public BaseTask createTemplate() {
        final Map map = toMap();
        map.put("id", UUID.randomUUID().toString());
        return fromMap(map);
    }

    @Override
    public String getOutputFile() {
        return getTaskType().getDescription();
    }

    /**
     * A saved job: its id is read from the job map's "id".
     */
    static final class StoredJob {
        private final Map map;

        StoredJob(final Map map) {
            this.map = map;
        }

        UUID getId() {
            final Object id = map.get("id");
            // The id may be held as a UUID or as its text form; a value of any other type fails
            // the String cast.
            return id instanceof UUID uuid ? uuid : UUID.fromString((String) id);
        }
    }
}
