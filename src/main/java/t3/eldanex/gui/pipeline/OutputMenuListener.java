/*
 * Refills a stage output view's context menu each time it opens: it adds a separator when items
 * already exist, fills the menu through StageOutputView.fillMenu, then refreshes the host.
 */
package t3.eldanex.gui.pipeline;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

class OutputMenuListener extends MenuAdapter {
	final StageOutputView owner;

	final Menu menu;

	OutputMenuListener(final StageOutputView owner, final Menu menu) {
		this.owner = owner;
		this.menu = menu;
	}

	@Override
	public void menuShown(final MenuEvent e) {
		if (menu.getItems().length > 0) {
			new MenuItem(menu, SWT.SEPARATOR);
		}
		StageOutputView.fillMenu(menu, owner.host, owner.stage);
		owner.host.refresh();
	}
}
