package app.task;

import java.nio.file.Path;
import java.util.Map;

import t3.status.StatusType;
import app.task.ui.TaskStatus;
import t3.utils.info.ItemInfo;
import t3.utils.tree.visitor.TreeVisitor;

/**
 * Placeholder for a task that failed to load. It keeps its name and path, is never runnable, and
 * ignores activation and visitors.
 */
public final class InvalidTask extends Task {
    private Path path;
    private static final String TYPE_NAME = "InvalidTask";

    public InvalidTask(String name, Path path) {
        super(name);
        this.path = path;
    }

    @Override
    public Task createTemplate() {
        return null;
    }

    @Override
    public TaskStatus getTaskType() {
        return TaskStatus.FAILED_TO_LOAD;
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
    public void accept(TreeVisitor visitor) {
    }

    /**
     * No-op, so activation by the scheduler has no effect.
     */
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
        // Returns a message instead of a file path.
        return "The task could not be loaded.";
    }

    public Path getPath() {
        return path;
    }

    @Override
    public ItemInfo createInfo() {
        return new InvalidTaskInfo(this);
    }

    /**
     * Always null, because getParentTask() always returns null.
     */
    @Override
    public Task copy() {
        return getParentTask();
    }

    @Override
    public StatusType getStatusType() {
        return getTaskType();
    }
}
