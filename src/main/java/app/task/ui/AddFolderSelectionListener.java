/*
 * Selection listener that asks the local tasks tab to add a task folder when its widget is
 * selected.
 */
package app.task.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddFolderSelectionListener extends SelectionAdapter {
    final LocalTasksTab panel;

    AddFolderSelectionListener(LocalTasksTab panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.addTaskFolder();
    }
}
