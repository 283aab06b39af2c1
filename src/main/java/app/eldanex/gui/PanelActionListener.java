/*
 * Selection listener that makes the connection panel perform its action whenever the attached
 * widget is selected.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PanelActionListener extends SelectionAdapter{
	
		final ConnectionPanel panel;
		
		PanelActionListener(final ConnectionPanel panel) {
			this.panel = panel;
		}

		@Override
		public void widgetSelected (final SelectionEvent event) {
			panel.performAction();
		}
	};
