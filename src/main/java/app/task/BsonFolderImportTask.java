/*
 * A BSON folder import task rebuilt from a saved map; StoredTask keeps its job under the key
 * "importJob", and getImportJob returns it.
 */
package app.task;

import java.util.Map;

import app.task.ui.TaskType;

/**
 * A saved BSON folder import task, kept as it was saved (see StoredTask).
 */
public class BsonFolderImportTask extends StoredTask {

    BsonFolderImportTask(final Map map) {
        super(map, "importJob");
    }

    @Override
    public TaskType getTaskType() {
        return TaskType.BSON_FOLDER_IMPORT;
    }

    StoredJob getImportJob() {
        return job();
    }
}
