/*
 * Shows the description of the field's source type.
 */
package t3.utils.export.fieldmapping;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * The type of a field's values in the sampled documents.
 */
class SourceTypeLabelProvider extends ColumnLabelProvider {

    SourceTypeLabelProvider(final MappingTreePanel panel) {
    }

    @Override
    public String getText(final Object element) {
        // The element is assumed to be a MappingField.
        return ((MappingField) element).getSourceType().getDescription();
    }
}
