/*
 * Opens one fixed connection, captured when the listener is created, in the owning menu's
 * application window each time the widget it listens to is selected. Each menu entry therefore
 * needs its own listener.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.connman.model.Connection;

class OpenConnectionListener extends SelectionAdapter {
    final Connection connection;
    final ConnectionMenu owner;

    OpenConnectionListener(ConnectionMenu owner, Connection connection) {
        this.owner = owner;
        this.connection = connection;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.appWindow.openConnection(connection);
    }
}
