/*
 * Selection listener for one schedule option in the schedule dialog. When that option's button
 * becomes selected, it enables that option's date picker and turns off the competing button and
 * its text, combo and two time pickers. It then runs the supplied callback and applies the
 * dialog's changes.
 */
package app.task.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Text;

class ToggleSelectionListener extends SelectionAdapter {
    final ScheduleDialog panel;
    final Button enableButton;
    final Button otherButton;
    final DateTime dateTime;
    final Text text;
    final Combo combo;
    final DateTime firstTime;
    final DateTime secondTime;
    final Runnable onToggle;

    ToggleSelectionListener(ScheduleDialog panel, Button enable, DateTime time, Button other, Text text, Combo combo, DateTime first, DateTime second, Runnable onToggle) {
        this.panel = panel;
        this.enableButton = enable;
        this.dateTime = time;
        this.otherButton = other;
        this.text = text;
        this.combo = combo;
        this.firstTime = first;
        this.secondTime = second;
        this.onToggle = onToggle;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Only a selected enable button changes widgets; a deselection leaves every control as it
        // is but still runs the steps below.
        if (enableButton.getSelection()) {
            dateTime.setEnabled(true);
            otherButton.setSelection(false);
            text.setEditable(false);
            text.setEnabled(false);
            combo.setEnabled(false);
            firstTime.setEnabled(false);
            secondTime.setEnabled(false);
        }

        // The callback runs before applyChanges, so the dialog applies whatever state the callback
        // leaves.
        onToggle.run();
        panel.applyChanges();
    }
}
