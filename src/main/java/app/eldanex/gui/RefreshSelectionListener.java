/*
 * On selection, this asks the application window, reached through the toolbar, to refresh, and it
 * ignores the event itself.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshSelectionListener extends SelectionAdapter {
    final ToolbarPanel toolbar;

    RefreshSelectionListener(ToolbarPanel toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        toolbar.appWindow.refresh();
    }
}
