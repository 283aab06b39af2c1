package app.eldanex.gui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/*
 * Closes the connection when the widget is disposed.
 */
class ConnectionDisposeListener implements DisposeListener {

	final t3.utils.connman.DatabaseConnection connection;
	final t3.utils.connman.model.ConnectionInfo info;
	final Container owner;

	ConnectionDisposeListener(final Container owner, final t3.utils.connman.DatabaseConnection connection, final t3.utils.connman.model.ConnectionInfo info) {
		this.owner = owner;
		this.connection = connection;
		this.info = info;
	}
	@Override
	public void widgetDisposed(final DisposeEvent event) {
		// Closes only when both are set; with a null info the connection is left open even if
		// it exists.
		if ( connection != null && info != null ) {			
			connection.close();
		}
	};
};
