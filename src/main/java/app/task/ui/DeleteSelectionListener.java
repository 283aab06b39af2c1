/*
 * Forwards a button press to the Tasks tab, which deletes whatever tasks and folders it has
 * selected; the event's details are not used.
 */
package app.task.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Deletes the selected tasks and folders when the button is selected.
 */
class DeleteSelectionListener extends SelectionAdapter {
    final LocalTasksTab panel;

    DeleteSelectionListener(LocalTasksTab panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.deleteSelected();
    }
}
