/*
 * Activates the container's shell, then asks the menu's application window to restore it, bringing
 * the main window forward.
 */
package app.eldanex.gui;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Shell;

class ActivateShellAction extends Action {
	
	ActivateShellAction(final MainMenu menu) {
		this.menu = menu;
	}
	final MainMenu menu;
	
	@Override
	public void run() {
		final Shell shell = 
			Container.getShell();
		shell.setActive();	
		menu.appWindow.restore(shell);
	}
}
