/*
 * Forwards a selection on the widget it listens to into the toolbar's execute action, without
 * looking at the event.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExecuteSelectionListener extends SelectionAdapter {
    final ToolbarPanel toolbar;

    ExecuteSelectionListener(ToolbarPanel toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        toolbar.execute();
    }
}
