/*
 * Listens for expansion in a mapping tree. When a node opens, each child of its MappingItem goes
 * to the panel's refreshItem together with that child's isSelected value. Collapsing does nothing.
 */
package t3.utils.export.fieldmapping;

import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.TreeExpansionEvent;

/**
 * The rows of a field's children are made when it is expanded: they are then given their check
 * states.
 */
class TreeExpansionHandler implements ITreeViewerListener {

    final AbstractMappingPanel panel;

    TreeExpansionHandler(final AbstractMappingPanel panel) {
        this.panel = panel;
    }

    /**
     * The expanded element is cast to MappingItem, so the tree may hold no other element type.
     */
    @Override
    public void treeExpanded(final TreeExpansionEvent event) {
        ((MappingItem) event.getElement()).getChildren().forEach(child -> panel.refreshItem(child, child.isSelected()));
    }

    @Override
    public void treeCollapsed(final TreeExpansionEvent event) {
    }
}
