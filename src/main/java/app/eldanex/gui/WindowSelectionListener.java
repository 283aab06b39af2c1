package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class WindowSelectionListener extends SelectionAdapter{
	
		final ConnectionMenu window;
		
		WindowSelectionListener(final ConnectionMenu window) {
			this.window = window;
		}

		@Override
		public void widgetSelected (final SelectionEvent event) {
			// Refreshes the connection tree of the menu's app window on every selection.
			window.appWindow.getConnectionTree().refresh();
		}
	};
