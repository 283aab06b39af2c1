/*
 * Text for the column that shows what a value reads: each row's node is passed to
 * FieldTreeView.getItemDescription, and placeholder rows pass null.
 */
package t3.eldanex.gui.treeview;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * The source column column: the column a value reads.
 */
class SourceColumnLabelProvider extends ColumnLabelProvider {

    SourceColumnLabelProvider(final FieldTreeView view) {
    }

    @Override
    public String getText(final Object element) {
        return FieldTreeView.getItemDescription(((TreeRow) element).node());
    }
}
