/*
 * Builds the task tree on demand from the panel's visible task list. Children are found by
 * matching folder ids and sorted with the panel's comparator, and parents are looked up through
 * the task store.
 */
package app.task;

import java.util.List;
import java.util.Objects;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * The shape of the task tree: the root node over the top-level tasks, each folder over its tasks,
 * all from the panel's visible tasks in the panel's order.
 */
class TaskContentProvider implements ITreeContentProvider {

    final TaskTreePanel panel;

    TaskContentProvider(final TaskTreePanel panel) {
        this.panel = panel;
    }

    @Override
    public Object[] getElements(final Object input) {
        return ((List) input).toArray();
    }

    @Override
    public Object[] getChildren(final Object parent) {
        final BaseTask task = (BaseTask) parent;
        if (!task.isRootNode() && !task.isFolder()) {
            return new Object[0];
        }
        // Top-level tasks carry a null folder id, so the root matches children with null, and
        // Objects.equals treats null as equal to null.
        final Object folderId = task.isRootNode() ? null : task.getId();
        return ((List<BaseTask>) panel.visibleTasks).stream()
            .filter(child -> child != null && !child.isRootNode() && Objects.equals(child.getFolderId(), folderId))
            .sorted(panel.getComparator())
            .toArray();
    }

    @Override
    public Object getParent(final Object element) {
        final BaseTask task = (BaseTask) element;
        if (task.isRootNode()) {
            return null;
        }
        // A task in a folder gets its folder from the task store; any other task hangs under the
        // shared root node.
        return task.hasFolder() ? TaskTreePanel.taskStore.getTask(task.getFolderId()) : TaskTreePanel.rootNode;
    }

    @Override
    public boolean hasChildren(final Object element) {
        // Builds and sorts the full child list only to count it.
        return getChildren(element).length > 0;
    }
}
