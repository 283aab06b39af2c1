/*
 * Selection listener that asks the local tasks tab to run the selected tasks when its widget is
 * selected.
 */
package app.task.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RunSelectionListener extends SelectionAdapter {
    final LocalTasksTab panel;

    RunSelectionListener(LocalTasksTab panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.runSelected();
    }
}
