package app.task.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Duplicates the selected local tasks when the button is selected.
 */
class ExecuteSelectionListener extends SelectionAdapter {
    final LocalTasksTab panel;

    ExecuteSelectionListener(LocalTasksTab panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.duplicateSelected();
    }
}
