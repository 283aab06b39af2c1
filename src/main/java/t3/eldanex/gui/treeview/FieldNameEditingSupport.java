/*
 * Lets a field row's name cell be edited as text and applies the new name through the field's
 * object, refreshing the view when the rename succeeds.
 */
package t3.eldanex.gui.treeview;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * Renames a field in place; a name that is empty or that another field of the object has is not taken.
 */
class FieldNameEditingSupport extends EditingSupport {

    final FieldTreeView view;
    final TreeViewer viewer;

    FieldNameEditingSupport(final FieldTreeView view, final TreeViewer viewer) {
        super(viewer);
        this.view = view;
        this.viewer = viewer;
    }

    @Override
    protected boolean canEdit(final Object element) {
        // Only field rows have a name of their own; placeholders and the root row are read-only
        // here.
        return element instanceof FieldRow;
    }

    @Override
    protected CellEditor getCellEditor(final Object element) {
        return new TextCellEditor(viewer.getTree());
    }

    @Override
    protected Object getValue(final Object element) {
        return ((FieldRow) element).name;
    }

    @Override
    protected void setValue(final Object element, final Object value) {
        final FieldRow row = (FieldRow) element;
        // Spaces around the typed name are dropped, so " total " becomes "total"; a blank entry is
        // ignored without calling rename.
        final String name = value.toString().trim();
        // The view is refreshed only when rename returns true.
        if (!name.isEmpty() && row.object.rename(row.name, name)) {
            view.refresh();
        }
    }
}
