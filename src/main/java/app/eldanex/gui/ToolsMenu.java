package app.eldanex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import app.task.ui.TaskStatus;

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
        jsonImportItem = item(TaskStatus.JSON_IMPORT);
        csvImportItem = item(TaskStatus.CSV_IMPORT);
        sqlImportItem = item(TaskStatus.SQL_IMPORT);
        collectionImportItem = item(TaskStatus.COLLECTION_IMPORT);
        new MenuItem(menu, SWT.SEPARATOR);
        exportItem = item(TaskStatus.EXPORT);
        migrationToSqlItem = item(TaskStatus.MIGRATION_TO_SQL);
        migrationFromSqlItem = item(TaskStatus.MIGRATION_FROM_SQL);
        new MenuItem(menu, SWT.SEPARATOR);
        reschemaItem = item(TaskStatus.RESCHEMA);
        dataMaskingItem = item(TaskStatus.DATA_MASKING);
        compareItem = new MenuItem(menu, SWT.PUSH);
        compareItem.setText(TaskStatus.DCS.getDescription());
        compareItem.setData(TaskStatus.DCS);
        compareItem.addListener(SWT.Selection, event -> appWindow.openCompareAndSync());
    }

    private MenuItem item(final TaskStatus type) {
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
            if (item.getData() instanceof TaskStatus type) {
                item.setEnabled(type.canBeUsedWithCurrentLicense(false));
            }
        }
    }
}
