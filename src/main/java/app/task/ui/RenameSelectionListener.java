/*
 * Forwards a button press to the Tasks tab, which renames its selected task or folder; nothing
 * from the event is read.
 */
package app.task.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Renames the selected task or folder when the button is selected.
 */
class RenameSelectionListener extends SelectionAdapter {
    final LocalTasksTab panel;

    RenameSelectionListener(LocalTasksTab panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.renameSelected();
    }
}
