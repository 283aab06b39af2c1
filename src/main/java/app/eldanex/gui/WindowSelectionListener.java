/*
 * On selection, refreshes the connection tree of the menu's application window; the selection
 * event itself is not read.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class WindowSelectionListener extends SelectionAdapter{
	
		final ConnectionMenu menu;
		
		WindowSelectionListener(final ConnectionMenu menu) {
			this.menu = menu;
		}

		@Override
		public void widgetSelected (final SelectionEvent event) {
			menu.appWindow.getConnectionTree().refresh();
		}
	};
