/*
 * Receives the id text that TaskDragSource sends and looks each id up in the task store. It hands
 * the tasks to the panel to paste into a folder or insert beside a task, then clears the panel's
 * filter.
 */
package app.task;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.TransferData;

/**
 * Drops dragged tasks: on a folder they move into it, on the root to the top level, and before or
 * after a task they are inserted beside it.
 */
class TaskDropTarget extends ViewerDropAdapter {

    final TaskTreePanel panel;

    TaskDropTarget(final TaskTreePanel panel, final TreeViewer viewer) {
        super(viewer);
        this.panel = panel;
    }

    @Override
    public boolean validateDrop(final Object target, final int operation, final TransferData transferType) {
        return target instanceof BaseTask;
    }

    @Override
    public boolean performDrop(final Object data) {
        final BaseTask target = (BaseTask) getCurrentTarget();
        final List tasks = Arrays.stream(((String) data).split("\n"))
            .map(id -> TaskTreePanel.taskStore.getTask(UUID.fromString(id))).collect(Collectors.toList());
        // Dropping a selection onto one of its own tasks is rejected.
        if (tasks.contains(target)) {
            return false;
        }
        if (target.isRootNode()) {
            panel.pasteTasks(null, tasks);
        } else if (target.isFolder() && getCurrentLocation() == LOCATION_ON) {
            panel.pasteTasks(target.getId(), tasks);
        } else {
            // Any location other than before inserts after the target, including a drop onto a
            // task that is not a folder.
            panel.insertTasks(target, tasks, getCurrentLocation() != LOCATION_BEFORE);
        }
        panel.clearFilter();
        return true;
    }
}
