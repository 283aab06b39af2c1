/*
 * Serves as the base of the tree's cell editors: it hands the column viewer to EditingSupport and
 * keeps the owning panel and the checkbox tree viewer for subclasses to use.
 */
package t3.utils.export.fieldmapping;

import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;

/**
 * Editing of a field's cell in a mapping panel's tree.
 */
abstract class TreeFieldEditingSupport extends EditingSupport {

    final AbstractMappingPanel parent;
    final CheckboxTreeViewer treeViewer;

    TreeFieldEditingSupport(final AbstractMappingPanel parent, final ColumnViewer viewer, final CheckboxTreeViewer treeViewer) {
        super(viewer);
        this.parent = parent;
        this.treeViewer = treeViewer;
    }
}
