/*
 * Rebuilds the task tree's context menu each time it opens, enabling items from the Tasks tab's
 * current selection.
 */
package app.task.ui;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import app.task.BaseTask;

/**
 * The task tree's context menu, filled each time it opens: New Task, New Folder (for exactly one
 * selected item) and Edit (for tasks that are not folders or the root).
 */
class TaskMenuListener extends MenuAdapter {
    final LocalTasksTab panel;
    final Menu menu;

    TaskMenuListener(LocalTasksTab panel, Menu menu) {
        this.panel = panel;
        this.menu = menu;
    }

    @Override
    public void menuShown(MenuEvent e) {
        // The items from the previous opening are disposed first; otherwise each opening would add
        // another set.
        for (MenuItem item : menu.getItems()) {
            item.dispose();
        }
        // The selection is read once and used for all three items.
        List<BaseTask> selected = panel.getSelectedTasks();
        add("New Task", new NewTaskMenuListener(this), true);
        add("New Folder", new AddFolderSelectionListener(panel), selected.size() == 1);
        // Edit is enabled only for a non-empty selection that holds no folder and no local-only
        // task.
        add("Edit", new EditMenuListener(this),
            !selected.isEmpty() && selected.stream().noneMatch(task -> task.isFolder() || task.isLocalOnly()));
    }

    private void add(String text, SelectionListener listener, boolean enabled) {
        MenuItem item = new MenuItem(menu, SWT.PUSH);
        item.setText(text);
        item.setEnabled(enabled);
        item.addSelectionListener(listener);
    }
}
