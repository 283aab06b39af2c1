package app.task.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Unschedules the selected local tasks when the button is selected.
 */
class EditSelectionListener extends SelectionAdapter {
    final LocalTasksTab panel;

    EditSelectionListener(LocalTasksTab panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.unscheduleSelected();
    }
}
