package app.task;

import java.util.Map;

import app.task.ui.TaskStatus;

/**
 * A saved BSON archive import task, kept as it was saved (see StoredTask).
 */
public class BsonArchiveImportTask extends StoredTask {

    BsonArchiveImportTask(final Map map) {
        super(map, "importJob");
    }

    @Override
    public TaskStatus getTaskType() {
        return TaskStatus.BSON_ARCHIVE_IMPORT;
    }

    StoredJob getImportJob() {
        return job();
    }
}
