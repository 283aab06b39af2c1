/*
 * Feeds a mapping tree from MappingItem links, and hides the panel's root so that the top fields
 * appear as roots.
 */
package t3.utils.export.fieldmapping;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * The fields of a mapping panel: its input is the array of the top fields.
 */
class TreeContentProvider implements ITreeContentProvider {

    final AbstractMappingPanel panel;

    TreeContentProvider(final AbstractMappingPanel panel) {
        this.panel = panel;
    }

    @Override
    public Object[] getElements(final Object input) {
        // The input must be an Object[] of the top fields; any other input fails the cast.
        return (Object[]) input;
    }

    @Override
    public Object[] getChildren(final Object element) {
        return ((MappingItem) element).getChildren().toArray();
    }

    @Override
    public Object getParent(final Object element) {
        final MappingItem parent = ((MappingItem) element).getParent();
        // The hidden root is reported as no parent, matching the top-level elements given by
        // getElements.
        return parent == panel.rootItem ? null : parent;
    }

    @Override
    public boolean hasChildren(final Object element) {
        return ((MappingItem) element).hasChildren();
    }
}
