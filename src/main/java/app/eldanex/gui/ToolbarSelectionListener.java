/*
 * Routes every toolbar selection to the container singleton's handleToolbarSelection; neither the
 * event nor the stored owner is passed on.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/*
 * SelectionListener on the Toolbar
 */
class ToolbarSelectionListener extends SelectionAdapter {

	final ToolbarItemOwner owner;
	
	ToolbarSelectionListener(final ToolbarItemOwner owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected (final SelectionEvent e) {
    	Container.getInstance().handleToolbarSelection();
    }
};
