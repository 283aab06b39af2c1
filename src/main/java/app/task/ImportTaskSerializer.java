package app.task;

import app.task.ui.TaskStatus;
import t3.utils.persistence.Element;

/**
 * The descriptor of a JSON import task; it carries the task's map under "importTaskMap".
 */
class ImportTaskSerializer extends Element {

    ImportTaskSerializer(final JsonImportTask task) {
        put("importTaskMap", task.toMap());
    }

    @Override
    public String getType() {
        return TaskStatus.JSON_IMPORT.getType();
    }
}
