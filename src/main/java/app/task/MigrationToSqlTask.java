package app.task;

import java.util.Map;

import app.task.ui.TaskStatus;

/**
 * A saved migration to SQL task, kept as it was saved (see StoredTask).
 */
public class MigrationToSqlTask extends StoredTask {

    MigrationToSqlTask(final Map map) {
        super(map, "migrationJob");
    }

    static BaseTask createFromMap(final Map map) {
        return new MigrationToSqlTask(map);
    }

    @Override
    public TaskStatus getTaskType() {
        return TaskStatus.MIGRATION_TO_SQL;
    }

    StoredJob getMigrationJob() {
        return job();
    }
}
