/*
 * On selection, tells the connection panel to update its selection, passing whether the bound
 * connection item has a parent, so top-level items pass false.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ItemSelectionListener extends SelectionAdapter{
		
	final t3.utils.tree.ConnectionItem item;
	final ConnectionPanel panel;
	
	ItemSelectionListener(final ConnectionPanel panel, final t3.utils.tree.ConnectionItem item) {
		this.panel = panel;
		this.item = item;
	}
			
	@Override
	public void widgetSelected (final SelectionEvent event) {
		panel.updateSelection( item.getParent() != null );
	}
};
