/*
 * Handles clicks on the Data Transfer toolbar item by popping up a menu of four transfer kinds
 * just below it. The menu is built on the first click and reused until it is disposed. Migration
 * to SQL gets its own MigrationToSqlListener. The other entries bring the window forward and open
 * the task of their kind through AbstractToolbar's static appWindow.
 */
package app.eldanex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolItem;

import app.task.ui.TaskType;

/**
 * Shows the Data Transfer drop-down below its item; each entry opens the editor of one kind of
 * data transfer.
 */
class DataTransferItemListener extends SelectionAdapter {

    final MainToolbar owner;
    final ToolItem item;
    private Menu menu;

    DataTransferItemListener(final MainToolbar owner, final ToolItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        // Built once and rebuilt only after disposal, so repeated clicks do not pile up menus.
        if (menu == null || menu.isDisposed()) {
            menu = new Menu(owner.toolBar.getShell(), SWT.POP_UP);
            for (final TaskType type : new TaskType[] {TaskType.JSON_IMPORT, TaskType.SQL_IMPORT,
                    TaskType.MIGRATION_FROM_SQL, TaskType.MIGRATION_TO_SQL}) {
                final MenuItem entry = new MenuItem(menu, SWT.PUSH);
                entry.setText(type.getDescription());
                if (type == TaskType.MIGRATION_TO_SQL) {
                    entry.addSelectionListener(new MigrationToSqlListener(this));
                } else {
                    entry.addListener(SWT.Selection, event -> {
                        AbstractToolbar.onToolbarAction();
                        // type is the loop variable, captured separately by each entry's lambda,
                        // so each entry opens its own kind.
                        AbstractToolbar.appWindow.openTask(type);
                    });
                }
            }
        }
        final Rectangle bounds = item.getBounds();
        // The bounds are relative to the toolbar. toDisplay turns the item's bottom-left corner
        // into screen coordinates, which setLocation expects, so the menu opens right under the
        // item.
        final Point location = owner.toolBar.toDisplay(bounds.x, bounds.y + bounds.height);
        menu.setLocation(location);
        menu.setVisible(true);
    }
}
