/*
 * Starts drags from the task tree and sends the selected tasks as the text of their ids, one per
 * line, which TaskDropTarget splits again.
 */
package app.task;

import java.util.stream.Collectors;

import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;

/**
 * Drags the selected tasks; the root node cannot be dragged. The data is the tasks' ids, one a
 * line.
 */
class TaskDragSource extends DragSourceAdapter {

    final TaskTreePanel panel;

    TaskDragSource(final TaskTreePanel panel) {
        this.panel = panel;
    }

    @Override
    public void dragStart(final DragSourceEvent event) {
        // The drag is refused when nothing is selected or when any selected task is local-only.
        event.doit = !panel.getSelectedTasks().isEmpty()
            && panel.getSelectedTasks().stream().noneMatch(task -> ((BaseTask) task).isLocalOnly());
    }

    @Override
    public void dragSetData(final DragSourceEvent event) {
        event.data = ((java.util.List<BaseTask>) panel.getSelectedTasks()).stream()
            .map(task -> task.getId().toString()).collect(Collectors.joining("\n"));
    }
}
