/*
 * Adds the Connection menu to the menu bar and fills it anew each time it opens. The first two
 * items open the connection manager and refresh the connection tree. Below a separator, each saved
 * connection of ConnectionStore gets an item that opens it; the listeners of these items receive
 * this menu object.
 */
package app.eldanex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import t3.utils.connman.ConnectionStore;
import t3.utils.connman.model.Connection;

/**
 * The Connection menu of the menu bar: the connection manager, the refresh of the connection tree
 * and one item for each saved connection.
 */
class ConnectionMenu {
    final Container appWindow;

    ConnectionMenu(final Container appWindow, final Menu bar) {
        this.appWindow = appWindow;
        final MenuItem connectionItem = new MenuItem(bar, SWT.CASCADE);
        connectionItem.setText("&Connection");
        final Menu menu = new Menu(connectionItem);
        connectionItem.setMenu(menu);
        // SWT.Show fires before the menu appears, so the list includes connections saved or
        // deleted since the menu last opened.
        menu.addListener(SWT.Show, event -> fill(menu));
    }

    /**
     * Built again each time the menu opens, so that it lists the connections saved at that time.
     */
    private void fill(final Menu menu) {
        // Old items are disposed first; without this, every opening would append another copy of
        // all the items.
        for (final MenuItem item : menu.getItems()) {
            item.dispose();
        }
        final MenuItem managerItem = new MenuItem(menu, SWT.PUSH);
        managerItem.setText("Connection &Manager...");
        managerItem.addListener(SWT.Selection, event -> appWindow.handleToolbarSelection());
        final MenuItem refreshItem = new MenuItem(menu, SWT.PUSH);
        refreshItem.setText("&Refresh");
        refreshItem.addSelectionListener(new WindowSelectionListener(this));
        new MenuItem(menu, SWT.SEPARATOR);
        // The connection items follow the order in which ConnectionStore returns the connections.
        for (final Connection connection : ConnectionStore.getInstance().getConnections()) {
            final MenuItem openItem = new MenuItem(menu, SWT.PUSH);
            openItem.setText(connection.getDisplayName());
            openItem.addSelectionListener(new OpenConnectionListener(this, connection));
        }
    }
}
