/*
 * A collection import task rebuilt from a saved map; StoredTask keeps its job under "importJob",
 * and getImportJob returns it.
 */
package app.task;

import java.util.Map;

import app.task.ui.TaskType;

/**
 * A saved collection import task, kept as it was saved (see StoredTask).
 */
public class CollectionImportTask extends StoredTask {

    CollectionImportTask(final Map map) {
        super(map, "importJob");
    }

    @Override
    public TaskType getTaskType() {
        return TaskType.COLLECTION_IMPORT;
    }

    StoredJob getImportJob() {
        return job();
    }
}
