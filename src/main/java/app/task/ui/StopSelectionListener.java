package app.task.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Creates a task through the view's panel when the button is selected.
 */
class StopSelectionListener extends SelectionAdapter {
    final CsvImportTask view;

    StopSelectionListener(CsvImportTask view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.panel.createTask();
    }
}
