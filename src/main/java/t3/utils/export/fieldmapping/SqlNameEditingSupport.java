/*
 * Edits the SQL column name of a leaf row in a text cell, with a blank name reverting to the
 * default. Each edit updates the row and passes the panel's root to onChange, which makes the
 * editor store the mapping.
 */
package t3.utils.export.fieldmapping;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.TextCellEditor;

/**
 * Sets the SQL column name of a field that is written; an empty name gives the default one.
 */
class SqlNameEditingSupport extends TreeFieldEditingSupport {

    SqlNameEditingSupport(final MappingTreePanel parent, final ColumnViewer viewer, final CheckboxTreeViewer treeViewer) {
        super(parent, viewer, treeViewer);
    }

    private TextCellEditor editor;

    @Override
    protected CellEditor getCellEditor(final Object element) {
        if (editor == null) {
            // One text editor is created on first use and reused for every row.
            editor = new TextCellEditor(treeViewer.getTree());
        }
        return editor;
    }

    @Override
    protected boolean canEdit(final Object element) {
        // Group rows have no column of their own, so only leaves can be edited.
        return !((MappingField) element).hasChildren();
    }

    @Override
    protected Object getValue(final Object element) {
        return ((MappingField) element).getSqlColumn().name;
    }

    @Override
    protected void setValue(final Object element, final Object value) {
        final MappingField field = (MappingField) element;
        final String name = ((String) value).trim();
        // Example: entering spaces for address.city stores address_city; entering a name stores it
        // trimmed.
        field.setColumnName(name.isEmpty() ? field.getDefaultColumnName() : name);
        treeViewer.update(element, null);
        // This gives the editor the whole tree, so it can store the mapping.
        parent.onChange.accept(parent.rootItem);
    }
}
