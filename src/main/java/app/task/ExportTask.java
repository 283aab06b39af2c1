package app.task;

import java.util.Map;

import app.task.ui.TaskStatus;

/**
 * A saved export task, kept as it was saved (see StoredTask).
 */
public class ExportTask extends StoredTask {

    public ExportTask(final Map map) {
        super(map, "exportJob");
    }

    static BaseTask createFromMap(final Map map) {
        return new ExportTask(map);
    }

    @Override
    public TaskStatus getTaskType() {
        return TaskStatus.EXPORT;
    }

    StoredJob getExportJob() {
        return job();
    }
}
