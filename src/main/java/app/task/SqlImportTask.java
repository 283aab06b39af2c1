/*
 * A SQL migration task that is saved and reloaded under the "importJob" key and reported as the
 * SQL import kind; everything else comes from SqlTask.
 */
package app.task;

import java.util.Map;

import app.task.ui.TaskType;
import t3.utils.mapping.SqlMigrationJob;

/**
 * A SQL import task: the same job as a migration from SQL, under its own kind.
 */
public class SqlImportTask extends SqlTask {

    public SqlImportTask(final String name, final SqlMigrationJob job) {
        super(name, job, "importJob");
    }

    SqlImportTask(final Map map) {
        super(map, "importJob");
    }

    @Override
    public TaskType getTaskType() {
        return TaskType.SQL_IMPORT;
    }

    @Override
    public BaseTask createTemplate() {
        // The template keeps the task's name and is built around job.toTemplate() rather than the
        // job itself.
        return new SqlImportTask(getName(), job.toTemplate());
    }

    SqlMigrationJob getImportJob() {
        return job;
    }
}
