/*
 * Forwards a button press to the Tasks tab, which duplicates its selected local tasks; the event's
 * details are not used.
 */
package app.task.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Duplicates the selected local tasks when the button is selected.
 */
class DuplicateSelectionListener extends SelectionAdapter {
    final LocalTasksTab panel;

    DuplicateSelectionListener(LocalTasksTab panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.duplicateSelected();
    }
}
