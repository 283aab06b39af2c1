/*
 * Shows the column name of a leaf; group rows show nothing.
 */
package t3.utils.export.fieldmapping;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * The SQL column name of a field that is written; none for a field with children.
 */
class SqlNameLabelProvider extends ColumnLabelProvider {

    SqlNameLabelProvider(final MappingTreePanel panel) {
    }

    @Override
    public String getText(final Object element) {
        final MappingField field = (MappingField) element;
        // getSqlColumn also stores the default name when none is set.
        return field.hasChildren() ? "" : field.getSqlColumn().name;
    }
}
