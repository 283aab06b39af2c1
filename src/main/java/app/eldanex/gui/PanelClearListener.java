/*
 * Selection listener that clears the connection panel each time the attached widget is selected,
 * holding no other state.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PanelClearListener extends SelectionAdapter{
	
		final ConnectionPanel panel;
		
		PanelClearListener(final ConnectionPanel panel) {
			this.panel = panel;
		}
		
		@Override
		public void widgetSelected (final SelectionEvent event) {
			panel.clear();
		}
	};
