package app.task;

import org.eclipse.swt.graphics.Image;

class TaskImageLabelProvider extends StatusLabelProvider {
    final TaskTreePanel owner;

    TaskImageLabelProvider(TaskTreePanel owner) {
        this.owner = owner;
    }

    @Override
    public Image getImage(Object element) {
        // Elements must be BaseTask instances; the icon comes from the owning panel.
        return owner.getStatusIcon((BaseTask) element);
    }
}
