/*
 * A persistence element of the JSON import type, filled at construction with the task's map under
 * "importTaskMap".
 */
package app.task;

import app.task.ui.TaskType;
import t3.utils.persistence.Element;

/**
 * The descriptor of a JSON import task; it carries the task's map under "importTaskMap".
 */
class JsonImportTaskDescriptor extends Element {

    JsonImportTaskDescriptor(final JsonImportTask task) {
        put("importTaskMap", task.toMap());
    }

    @Override
    public String getType() {
        return TaskType.JSON_IMPORT.getType();
    }
}
