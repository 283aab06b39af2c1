/*
 * A plain text cell editor on the panel's tree; a new one is made for every name edit.
 */
package t3.utils.export.fieldmapping;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Tree;

/**
 * The text editor of a field's name in the tree of a mapping panel.
 */
class FieldNameCellEditor extends TextCellEditor {

    FieldNameCellEditor(final AbstractMappingPanel panel, final Tree tree) {
        super(tree);
    }
}
