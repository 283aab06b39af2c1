/*
 * Handles the context menu's New Task item. It reaches the Tasks tab through the menu listener's
 * panel and starts creating a task there.
 */
package app.task.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Creates a task through the view's panel when the button is selected.
 */
class NewTaskMenuListener extends SelectionAdapter {
    final TaskMenuListener view;

    NewTaskMenuListener(TaskMenuListener view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.panel.createTask();
    }
}
