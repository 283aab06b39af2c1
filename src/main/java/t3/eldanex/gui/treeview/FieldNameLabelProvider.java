/*
 * Supplies the name column's text and icon: a field row shows its name, other rows a fixed label
 * chosen by their class, and every row gets an image chosen from its node.
 */
package t3.eldanex.gui.treeview;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * The field name column: a field's name, or what a row without a name stands for.
 */
class FieldNameLabelProvider extends ColumnLabelProvider {

    FieldNameLabelProvider(final FieldTreeView view) {
    }

    @Override
    public String getText(final Object element) {
        if (element instanceof FieldRow row) {
            return row.name;
        }
        // Any row not matched by these checks, such as a NoContentRow, gets "(no content)".
        return element instanceof ObjectRow ? "(document)" : element instanceof ValueRow ? "(element)"
            : element instanceof EmptyRow ? "(no fields)" : "(no content)";
    }

    @Override
    public Image getImage(final Object element) {
        return FieldTreeView.getItemImage(((TreeRow) element).node());
    }
}
