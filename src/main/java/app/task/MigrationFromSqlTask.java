/*
 * A migration from SQL task built on SqlTask. Both constructors pass "encoderJob", so saving and
 * loading use the same key. createTemplate makes a new task with the same name from the job's
 * template.
 */
package app.task;

import java.util.Map;

import app.task.ui.TaskType;
import t3.utils.mapping.SqlMigrationJob;

/**
 * A migration from SQL task (see SqlTask).
 */
public class MigrationFromSqlTask extends SqlTask {

    public MigrationFromSqlTask(final String name, final SqlMigrationJob job) {
        super(name, job, "encoderJob");
    }

    MigrationFromSqlTask(final Map map) {
        super(map, "encoderJob");
    }

    static BaseTask createFromMap(final Map map) {
        return new MigrationFromSqlTask(map);
    }

    @Override
    public TaskType getTaskType() {
        return TaskType.MIGRATION_FROM_SQL;
    }

    @Override
    public BaseTask createTemplate() {
        return new MigrationFromSqlTask(getName(), job.toTemplate());
    }

    SqlMigrationJob getMigrationJob() {
        return job;
    }
}
