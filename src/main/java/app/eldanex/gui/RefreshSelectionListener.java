package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Refreshes the whole application window, not just the toolbar panel. The event is ignored.
 */
class RefreshSelectionListener extends SelectionAdapter {
    final ToolbarPanel window;

    RefreshSelectionListener(ToolbarPanel window) {
        this.window = window;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        window.appWindow.refresh();
    }
}
