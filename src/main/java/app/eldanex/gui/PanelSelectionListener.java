/*
 * Selection listener that calls the connection panel's handleSelection each time the attached
 * widget is selected, holding no other state.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PanelSelectionListener extends SelectionAdapter{
	
		final ConnectionPanel panel;
		
		PanelSelectionListener(final ConnectionPanel panel) {
			this.panel = panel;
		}
		
		@Override
		public void widgetSelected (final SelectionEvent event) {
			panel.handleSelection();
		}
	};
