/*
 * One eagerly made instance passes task changes on to the Container and opens a Data Masking task
 * in an editor tab named after the task, built from the task's masking job.
 */
package app.eldanex.gui;

import app.task.BaseTask;
import app.task.DataMaskingTask;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.DataMaskingTab;
import t3.utils.visitor.task.TaskVisitor;

/**
 * Tells the open views that a task has changed, and opens the editor of a Data Masking task.
 */
public class TreeNotifier {

    private static final TreeNotifier INSTANCE = new TreeNotifier();

    public static TreeNotifier getInstance() {
        return INSTANCE;
    }

    /**
     * The Tasks tab, when it is open, shows the task.
     */
    public void notifyChanged(final BaseTask task) {
        Container.getInstance().updateTask(task);
    }

    public void openEditor(final TaskVisitor visitor, final DataMaskingTask task) {
        Container.getInstance().openEditor(task.getName(), parent -> new DataMaskingTab(parent, task.getMaskingJob()));
    }
}
