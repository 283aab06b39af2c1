/*
 * Saves the host panel whenever the widget this listener is attached to is selected.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class HostSelectionListener extends SelectionAdapter {
	
		final HostPanel host;
		
		HostSelectionListener(final HostPanel host) {
			this.host = host;
		}

		@Override
		public void widgetSelected (final SelectionEvent event) {
			host.save();
		}
	};
