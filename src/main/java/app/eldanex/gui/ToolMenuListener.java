/*
 * When the Tools menu opens, asks the owner to update its items. When it closes, passes ten items
 * (export, reschema, both SQL migrations, data masking, compare and the four imports) to
 * MenuUtils.enableItems.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.MenuItem;

class ToolMenuListener extends MenuAdapter {

	final ToolsMenu owner;
	
	ToolMenuListener(final ToolsMenu owner) {
		this.owner = owner;
	}
	
	@Override
	public void menuShown(final MenuEvent event) {
     	owner.updateItems();
	}

	@Override
	public void menuHidden(final MenuEvent event) {
		MenuUtils.enableItems(
		    owner.menu, 
			new MenuItem[]{ 
				owner.exportItem, 
				owner.reschemaItem, 
				owner.migrationToSqlItem, 
				owner.migrationFromSqlItem, 
				owner.dataMaskingItem, 
				owner.compareItem,
				owner.jsonImportItem,
				owner.csvImportItem,
				owner.sqlImportItem,
				owner.collectionImportItem
			});
	}
}
