/*
 * Lets the table cell or column cell of a value row be typed over. The value's column reference is
 * replaced by one that differs only in the edited part, then the view is refreshed. The index of
 * the edited column is recorded when the editor opens and reused by getValue and setValue.
 */
package t3.eldanex.gui.treeview;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerCell;

import t3.utils.mapping.ColumnRef;
import t3.utils.mapping.ValueNode;

/**
 * Edits the table (column 1) or the column (column 2) a value reads, in place.
 */
class SourceEditingSupport extends EditingSupport {

    final FieldTreeView view;
    final TreeViewer viewer;
    /**
     * Index of the cell being edited: 1 means the table, and any other index means the column.
     */
    private int column;

    SourceEditingSupport(final FieldTreeView view, final TreeViewer viewer) {
        super(viewer);
        this.view = view;
        this.viewer = viewer;
    }

    @Override
    protected boolean canEdit(final Object element) {
        return ((TreeRow) element).node() instanceof ValueNode;
    }

    @Override
    protected CellEditor getCellEditor(final Object element) {
        return new TextCellEditor(viewer.getTree());
    }

    @Override
    protected void initializeCellEditorValue(final CellEditor editor, final ViewerCell cell) {
        // Recorded before calling super, because super reads the starting text through getValue,
        // which depends on it.
        column = cell.getColumnIndex();
        super.initializeCellEditorValue(editor, cell);
    }

    @Override
    protected Object getValue(final Object element) {
        final ColumnRef ref = ((ValueNode) ((TreeRow) element).node()).getColumnRef();
        return column == 1 ? ref.getDatasetName() : ref.getColumnName();
    }

    @Override
    protected void setValue(final Object element, final Object value) {
        final ValueNode node = (ValueNode) ((TreeRow) element).node();
        final ColumnRef ref = node.getColumnRef();
        final String text = value.toString().trim();
        // The other half of the reference is kept: editing column 1 of (orders, id) with "
        // customers " gives new ColumnRef("customers", "id").
        node.setColumnRef(column == 1 ? new ColumnRef(text, ref.getColumnName()) : new ColumnRef(ref.getDatasetName(), text));
        view.refresh();
    }
}
