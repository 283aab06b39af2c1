/*
 * Selection listener that tells the broken editor pane to reload when its widget is selected.
 */
package app.task.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ReloadSelectionListener extends SelectionAdapter {
    final BrokenEditorPane host;

    ReloadSelectionListener(BrokenEditorPane host) {
        this.host = host;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        host.reload();
    }
}
