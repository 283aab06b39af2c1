/*
 * Selection listener that, when its widget is chosen, asks the main menu's application window to
 * connect with the connection info given at construction.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ConnectionOpenListener extends SelectionAdapter {

	final t3.utils.connman.model.ConnectionInfo connection;
	final MainMenu mainFrame;
	
	ConnectionOpenListener(final MainMenu mainFrame, final t3.utils.connman.model.ConnectionInfo connection) {
		this.mainFrame = mainFrame;
		this.connection = connection;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		mainFrame.appWindow.connect(connection);
	}

};
