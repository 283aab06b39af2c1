/*
 * A persistence element that reports the IntelliShell script type from TaskType and adds no
 * entries of its own.
 */
package app.task;

import app.task.ui.TaskType;
import t3.utils.persistence.Element;

/**
 * The descriptor of an IntelliShell script task; it carries the task's map.
 */
class IntelliShellScriptTaskDescriptor extends Element {

    @Override
    public String getType() {
        return TaskType.INTELLISHELL_SCRIPT.getType();
    }
}
