package app.task;

import java.util.Map;

import app.task.ui.TaskStatus;

/**
 * A saved collection import task, kept as it was saved (see StoredTask).
 */
public class CollectionImportTask extends StoredTask {

    CollectionImportTask(final Map map) {
        super(map, "importJob");
    }

    @Override
    public TaskStatus getTaskType() {
        return TaskStatus.COLLECTION_IMPORT;
    }

    StoredJob getImportJob() {
        return job();
    }
}
