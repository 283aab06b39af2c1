/*
 * Stands in for a task that failed to load. It keeps the task's name and file path and reports
 * FAILED_TO_LOAD as both its task type and node type. It never runs, has no connections, and
 * ignores visitors and activation. It is saved through an InvalidTaskInfo element that wraps it,
 * while template, map and copy all yield null. The output-file text is a fixed message, not a
 * path.
 */
package app.task;

import java.nio.file.Path;
import java.util.Map;

import t3.node.NodeType;
import app.task.ui.TaskType;
import t3.utils.persistence.Element;
import t3.utils.visitor.task.TaskVisitor;

public final class InvalidTask extends BaseTask {
    private Path path;
    private static final String TYPE_NAME = "InvalidTask";

    public InvalidTask(String name, Path path) {
        super(name);
        this.path = path;
    }

    @Override
    public BaseTask createTemplate() {
        return null;
    }

    @Override
    public TaskType getTaskType() {
        return TaskType.FAILED_TO_LOAD;
    }

    @Override
    public boolean areConnectionsAvailable() {
        return false;
    }

    @Override
    public boolean isRunnable() {
        return false;
    }

    @Override
    public void accept(TaskVisitor visitor) {
    }

    @Override
    public void setActive(boolean active) {
    }

    @Override
    protected Map toMap() {
        return null;
    }

    public InvalidTask getParentTask() {
        return null;
    }

    @Override
    public String getOutputFile() {
        return "The task could not be loaded.";
    }

    public Path getPath() {
        return path;
    }

    @Override
    public Element getElement() {
        return new InvalidTaskInfo(this);
    }

    @Override
    public BaseTask copy() {
        // getParentTask always returns null, so a copy of an invalid task is null.
        return getParentTask();
    }

    @Override
    public NodeType getNodeType() {
        return getTaskType();
    }
}
