package app.task;

import java.util.Map;

import app.task.ui.TaskStatus;
import t3.utils.mapping.SqlMigrationJob;

/**
 * A migration from SQL task (see SqlTask).
 */
public class Encoder extends SqlTask {

    public Encoder(final String name, final SqlMigrationJob job) {
        super(name, job, "encoderJob");
    }

    Encoder(final Map map) {
        super(map, "encoderJob");
    }

    static BaseTask createFromMap(final Map map) {
        return new Encoder(map);
    }

    @Override
    public TaskStatus getTaskType() {
        return TaskStatus.MIGRATION_FROM_SQL;
    }

    @Override
    public BaseTask createTemplate() {
        return new Encoder(getName(), job.toTemplate());
    }

    SqlMigrationJob getEncoderJob() {
        return job;
    }
}
