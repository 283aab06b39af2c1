package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShellMenuSelectionListener extends SelectionAdapter {
	
	final MainMenu mainFrame;
	
	ShellMenuSelectionListener(final MainMenu mainFrame) {
		this.mainFrame = mainFrame;
	}
	
	@Override
	public void widgetSelected ( final SelectionEvent event ) {		
		// The tree node is read at click time, so the shell opens for the current selection.
		mainFrame.appWindow.openShell(mainFrame.connectionTree.getSelectedNode(), "shellMenu");			
	}
};
