package app.task;

import java.util.Map;

import app.task.ui.TaskStatus;

/**
 * A saved migration from SQL task, kept as it was saved (see StoredTask).
 */
public class Encoder extends StoredTask {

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

    StoredJob getEncoderJob() {
        return job();
    }
}
