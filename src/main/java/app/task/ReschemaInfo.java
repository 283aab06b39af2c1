/*
 * A persistence element of the Reschema type, filled at construction with the task's map under
 * "reschemaTaskMap".
 */
package app.task;

import app.task.ui.TaskType;
import t3.utils.persistence.Element;

/**
 * The descriptor of a Reschema task; it carries the task's map under "reschemaTaskMap".
 */
class ReschemaInfo extends Element {

    ReschemaInfo(final ReschemaTask task) {
        put("reschemaTaskMap", task.toMap());
    }

    @Override
    public String getType() {
        return TaskType.RESCHEMA.getType();
    }
}
