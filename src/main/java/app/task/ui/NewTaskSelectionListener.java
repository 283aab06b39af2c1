/*
 * Forwards a button press to the Tasks tab, which starts creating a new task; the event's details
 * are not used.
 */
package app.task.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Creates a task when the button is selected.
 */
class NewTaskSelectionListener extends SelectionAdapter {
    final LocalTasksTab panel;

    NewTaskSelectionListener(LocalTasksTab panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.createTask();
    }
}
