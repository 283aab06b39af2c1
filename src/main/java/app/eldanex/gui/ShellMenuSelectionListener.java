/*
 * On selection, opens a shell for the node currently selected in the menu's connection tree,
 * tagging the request with the source "shellMenu".
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShellMenuSelectionListener extends SelectionAdapter {
	
	final MainMenu menu;
	
	ShellMenuSelectionListener(final MainMenu menu) {
		this.menu = menu;
	}
	
	@Override
	public void widgetSelected ( final SelectionEvent event ) {		
		menu.appWindow.openShell(menu.connectionTree.getSelectedNode(), "shellMenu");			
	}
};
