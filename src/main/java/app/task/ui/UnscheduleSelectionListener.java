/*
 * Wires a button to a local tasks tab, so that each selection calls the tab's unscheduleSelected
 * and the event itself is ignored.
 */
package app.task.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Unschedules the selected local tasks when the button is selected.
 */
class UnscheduleSelectionListener extends SelectionAdapter {
    final LocalTasksTab panel;

    UnscheduleSelectionListener(LocalTasksTab panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.unscheduleSelected();
    }
}
