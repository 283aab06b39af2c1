/*
 * Handles a click on one tree column header. The sort state is cycled before sorting, so the sort
 * follows the state the click moved to; swapping the two calls would sort by the previous state.
 */
package app.task;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TreeColumn;

/**
 * A click on a column header moves its sort to the next state and sorts the tree by it.
 */
class ColumnSortListener extends SelectionAdapter {

    final TaskTreePanel panel;
    final TreeColumn column;

    ColumnSortListener(final TaskTreePanel panel, final TreeColumn column) {
        this.panel = panel;
        this.column = column;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        panel.cycleSortState(column);
        panel.sortByColumn(column);
    }
}
