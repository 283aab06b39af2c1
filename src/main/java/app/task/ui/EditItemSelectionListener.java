/*
 * Forwards a button press to the Tasks tab so that it edits its selected tasks; nothing from the
 * event itself is read.
 */
package app.task.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Edits the selected tasks when the button is selected.
 */
class EditItemSelectionListener extends SelectionAdapter {
    final LocalTasksTab panel;

    EditItemSelectionListener(LocalTasksTab panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.editSelected();
    }
}
