/*
 * Text and tool tip for the table column, both taken from FieldTreeView helpers applied to the
 * row's node, which is null for placeholder rows.
 */
package t3.eldanex.gui.treeview;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * The source dataset column: a value's table, or a relation's tables with the list of them as tool tip.
 */
class SourceDatasetLabelProvider extends ColumnLabelProvider {

    SourceDatasetLabelProvider(final FieldTreeView view) {
    }

    @Override
    public String getText(final Object element) {
        return FieldTreeView.getItemText(((TreeRow) element).node());
    }

    @Override
    public String getToolTipText(final Object element) {
        // The tool tip appears only where ColumnViewerToolTipSupport is enabled for the viewer.
        return FieldTreeView.getItemToolTip(((TreeRow) element).node());
    }
}
