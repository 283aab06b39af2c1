/*
 * Runs from the task tree's context menu. It reaches the Tasks tab through the menu listener's
 * panel and edits the selection there.
 */
package app.task.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Edits the panel's selected entry when the button is selected.
 */
class EditMenuListener extends SelectionAdapter {
    final TaskMenuListener view;

    EditMenuListener(TaskMenuListener view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.panel.editSelected();
    }
}
