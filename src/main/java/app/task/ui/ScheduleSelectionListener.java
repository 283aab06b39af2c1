/*
 * Forwards a button press to the Tasks tab, which schedules its selected tasks; the event's
 * details are not used.
 */
package app.task.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Schedules the selected tasks when the button is selected.
 */
class ScheduleSelectionListener extends SelectionAdapter {
    final LocalTasksTab panel;

    ScheduleSelectionListener(LocalTasksTab panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.scheduleSelected();
    }
}
