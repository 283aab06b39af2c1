/*
 * A BSON archive import task rebuilt from a saved map; StoredTask keeps its job under the key
 * "importJob", and getImportJob returns it.
 */
package app.task;

import java.util.Map;

import app.task.ui.TaskType;

/**
 * A saved BSON archive import task, kept as it was saved (see StoredTask).
 */
public class BsonArchiveImportTask extends StoredTask {

    BsonArchiveImportTask(final Map map) {
        super(map, "importJob");
    }

    @Override
    public TaskType getTaskType() {
        return TaskType.BSON_ARCHIVE_IMPORT;
    }

    StoredJob getImportJob() {
        return job();
    }
}
