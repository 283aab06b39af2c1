/*
 * Builds a flat toolbar of four push items over a connection panel and wires each one to that
 * panel: New clears it, Delete deletes, Connect goes through execute to the panel's action, and
 * Refresh refreshes. Items appear in the order they are added.
 */
package app.eldanex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * The toolbar of the connection manager: New, Delete, Connect and Refresh.
 */
class ToolbarPanel {

    final Container appWindow = Container.getInstance();
    final ConnectionPanel panel;
    final ToolBar toolBar;
    final ToolItem deleteItem;

    ToolbarPanel(final Composite parent, final ConnectionPanel panel) {
        this.panel = panel;
        toolBar = new ToolBar(parent, SWT.FLAT | SWT.RIGHT);
        // The toolbar spans two grid columns, takes the spare width and sits at the top.
        toolBar.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
        addItem("New").addSelectionListener(new PanelClearListener(panel));
        deleteItem = addItem("Delete");
        deleteItem.addListener(SWT.Selection, event -> panel.delete());
        addItem("Connect").addSelectionListener(new ExecuteSelectionListener(this));
        final ToolItem refreshItem = addItem("Refresh");
        // Refresh gets two listeners, and both run on each click; the panel refresh listener is
        // registered first.
        refreshItem.addSelectionListener(new PanelRefreshListener(panel));
        refreshItem.addSelectionListener(new RefreshSelectionListener(this));
    }

    private ToolItem addItem(final String text) {
        final ToolItem item = new ToolItem(toolBar, SWT.PUSH);
        item.setText(text);
        return item;
    }

    /**
     * Connects to the connection selected in the panel.
     */
    void execute() {
        panel.performAction();
    }
}
