/*
 * An export task rebuilt from a saved map, with its job kept by StoredTask under "exportJob";
 * createFromMap is a static factory that only calls the constructor.
 */
package app.task;

import java.util.Map;

import app.task.ui.TaskType;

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
    public TaskType getTaskType() {
        return TaskType.EXPORT;
    }

    StoredJob getExportJob() {
        return job();
    }
}
