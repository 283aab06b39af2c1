/*
 * Labels each tree element with its display name; every element must be a MappingItem, or the cast
 * fails.
 */
package t3.utils.export.fieldmapping;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * The source field column: the field's name.
 */
class FieldNameLabelProvider extends ColumnLabelProvider {

    FieldNameLabelProvider(final AbstractMappingPanel panel) {
    }

    @Override
    public String getText(final Object element) {
        return ((MappingItem) element).getDisplayName();
    }
}
