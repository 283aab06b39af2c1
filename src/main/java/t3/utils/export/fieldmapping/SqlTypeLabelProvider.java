/*
 * Shows the SQL type of a leaf row in the panel's current dialect.
 */
package t3.utils.export.fieldmapping;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * The SQL column type of a field that is written, as the panel's dialect names it.
 */
class SqlTypeLabelProvider extends ColumnLabelProvider {

    final MappingTreePanel panel;

    SqlTypeLabelProvider(final MappingTreePanel panel) {
        this.panel = panel;
    }

    @Override
    public String getText(final Object element) {
        final MappingField field = (MappingField) element;
        // This reads panel.sqlFormat on each call, so a dialect change shows up when the rows are
        // next refreshed.
        return field.hasChildren() ? "" : field.getSqlColumn().type.toNativeDisplayString(panel.sqlFormat);
    }
}
