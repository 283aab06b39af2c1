/*
 * Keeps a row when its lower-cased display name contains the panel's filter text, or when any
 * descendant's does. A parent therefore stays visible above a matching child.
 */
package t3.utils.export.fieldmapping;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Shows the fields whose name contains the panel's filter text, with their parents.
 */
class MappingFilter extends ViewerFilter {

    final AbstractMappingPanel panel;

    MappingFilter(final AbstractMappingPanel panel) {
        this.panel = panel;
    }

    @Override
    public boolean select(final Viewer viewer, final Object parent, final Object element) {
        return matches((MappingItem) element);
    }

    private boolean matches(final MappingItem item) {
        // Only the name is lower-cased, so matching ignores case only when filter is already lower
        // case. An empty filter matches every row.
        return item.getDisplayName().toLowerCase().contains(panel.filter) || item.getChildren().stream().anyMatch(this::matches);
    }
}
