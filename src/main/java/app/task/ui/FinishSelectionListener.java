/*
 * Selection listener that tells the schedule dialog to apply its changes when its widget is
 * selected.
 */
package app.task.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FinishSelectionListener extends SelectionAdapter {
    final ScheduleDialog panel;

    FinishSelectionListener(ScheduleDialog panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.applyChanges();
    }
}
