/*
 * On selection, runs the toolbar's common action hook, logs a toolbar-icon click under the
 * MONGOTOSQL tool's id, then opens the migration-to-SQL task.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MigrationToSqlListener extends SelectionAdapter {

	final DataTransferItemListener owner;

	MigrationToSqlListener(final DataTransferItemListener owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		AbstractToolbar.onToolbarAction();
		t3.utils.analytics.UsageTracker.INSTANCE.logClickOnToolbarIcon(t3.utils.AppTool.MONGOTOSQL.getId());
		AbstractToolbar.appWindow.openTask(app.task.ui.TaskType.MIGRATION_TO_SQL);
	}
}
