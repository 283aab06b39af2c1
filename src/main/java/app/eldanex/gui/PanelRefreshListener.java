/*
 * Selection listener that refreshes the connection panel each time the attached widget is
 * selected, holding no other state.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PanelRefreshListener extends SelectionAdapter{
	
		final ConnectionPanel panel;
		
		PanelRefreshListener(final ConnectionPanel panel) {
			this.panel = panel;
		}

		@Override
		public void widgetSelected (final SelectionEvent event){
			panel.refresh();
		}
	};
