package app.task;

import java.util.Map;

import app.task.ui.TaskStatus;

/**
 * A saved SQL import task, kept as it was saved (see StoredTask).
 */
public class SqlImportTask extends StoredTask {

    SqlImportTask(final Map map) {
        super(map, "importJob");
    }

    @Override
    public TaskStatus getTaskType() {
        return TaskStatus.SQL_IMPORT;
    }

    StoredJob getImportJob() {
        return job();
    }
}
