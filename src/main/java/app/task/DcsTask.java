package app.task;

import java.util.Map;

import app.task.ui.TaskStatus;

/**
 * A saved compare and sync task, kept as it was saved (see StoredTask).
 */
public class DcsTask extends StoredTask {

    DcsTask(final Map map) {
        super(map, "dcsJob");
    }

    @Override
    public TaskStatus getTaskType() {
        return TaskStatus.DCS;
    }
}
