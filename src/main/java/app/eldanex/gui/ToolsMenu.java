/*
 * Adds a Tools cascade to the menu bar with one push item for each job kind, split by separators
 * into imports, then export and migrations, then Reschema, Data Masking and Compare. Each item
 * keeps its TaskType as widget data, and updateItems reads that data to enable or disable the
 * items against the licence. A ToolMenuListener built with this object is attached to the menu.
 */
package app.eldanex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import app.task.ui.TaskType;

/**
 * The Tools menu of the menu bar: an item a kind of job, each opening the editor of a new job.
 */
class ToolsMenu {

    final Container appWindow;
    final Menu menu;
    final MenuItem jsonImportItem;
    final MenuItem csvImportItem;
    final MenuItem sqlImportItem;
    final MenuItem collectionImportItem;
    final MenuItem exportItem;
    final MenuItem migrationToSqlItem;
    final MenuItem migrationFromSqlItem;
    final MenuItem reschemaItem;
    final MenuItem dataMaskingItem;
    final MenuItem compareItem;

    ToolsMenu(final Container appWindow, final Menu bar) {
        this.appWindow = appWindow;
        final MenuItem toolsItem = new MenuItem(bar, SWT.CASCADE);
        toolsItem.setText("&Tools");
        menu = new Menu(toolsItem);
        toolsItem.setMenu(menu);
        menu.addMenuListener(new ToolMenuListener(this));
        jsonImportItem = item(TaskType.JSON_IMPORT);
        csvImportItem = item(TaskType.CSV_IMPORT);
        sqlImportItem = item(TaskType.SQL_IMPORT);
        collectionImportItem = item(TaskType.COLLECTION_IMPORT);
        // Separators carry no data, so updateItems passes over them.
        new MenuItem(menu, SWT.SEPARATOR);
        exportItem = item(TaskType.EXPORT);
        migrationToSqlItem = item(TaskType.MIGRATION_TO_SQL);
        migrationFromSqlItem = item(TaskType.MIGRATION_FROM_SQL);
        new MenuItem(menu, SWT.SEPARATOR);
        reschemaItem = item(TaskType.RESCHEMA);
        dataMaskingItem = item(TaskType.DATA_MASKING);
        // Built by hand rather than through item() because it opens Compare and Sync instead of a
        // task editor. It still carries TaskType.DCS as data so that licence updates cover it.
        compareItem = new MenuItem(menu, SWT.PUSH);
        compareItem.setText(TaskType.DCS.getDescription());
        compareItem.setData(TaskType.DCS);
        compareItem.addListener(SWT.Selection, event -> appWindow.openCompareAndSync());
    }

    /**
     * Items go to the end of the menu, so the order of calls sets the menu order.
     */
    private MenuItem item(final TaskType type) {
        final MenuItem item = new MenuItem(menu, SWT.PUSH);
        item.setText(type.getDescription());
        item.setData(type);
        item.addListener(SWT.Selection, event -> appWindow.openTask(type));
        return item;
    }

    /**
     * Only the kinds of job that the edition holds are enabled.
     */
    void updateItems() {
        for (final MenuItem item : menu.getItems()) {
            if (item.getData() instanceof TaskType type) {
                item.setEnabled(type.canBeUsedWithCurrentLicense(false));
            }
        }
    }
}
