package app.task;

import app.task.ui.TaskStatus;
import t3.utils.persistence.Element;

/**
 * The descriptor of an IntelliShell script task; it carries the task's map.
 */
class IntelliShellScriptSerializer extends Element {

    @Override
    public String getType() {
        return TaskStatus.INTELLISHELL_SCRIPT.getType();
    }
}
