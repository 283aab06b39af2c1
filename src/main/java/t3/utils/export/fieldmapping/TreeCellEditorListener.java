/*
 * Reacts only when a tree cell edit of a mapping field is cancelled; applying and value changes do
 * nothing here. On cancel, a field that still has no name is removed; otherwise a node of UNKNOWN
 * type with that name is added to the panel's document. The panel then rebuilds its tree, reports
 * the root and leaves editing mode.
 */
package t3.utils.export.fieldmapping;

import com.google.api.client.util.Strings;

import org.eclipse.jface.viewers.ICellEditorListener;

import app.utils.document.DocumentNode;
import app.utils.document.FieldType;

class TreeCellEditorListener implements ICellEditorListener {
    final Object editedItem;
    final TreeFieldEditingSupport parent;

    TreeCellEditorListener(TreeFieldEditingSupport editor, Object item) {
        parent = editor;
        editedItem = item;
    }

    @Override
    public void applyEditorValue() {
    }

    @Override
    public void cancelEditor() {
        var target = (MappingField) editedItem;

        // Covers the empty field that addElement creates when editing is cancelled before a name
        // is entered.
        if (Strings.isNullOrEmpty(target.getFieldName())) {
            target.remove();
        } else {
            parent.parent.document.addChild(new DocumentNode(target.getFieldName(), FieldType.UNKNOWN));
        }

        parent.parent.refreshTree(parent.parent.rootItem);
        parent.treeViewer.refresh();
        parent.parent.onChange.accept(parent.parent.rootItem);
        // editing is cleared before onSelectionChanged runs, so the selection handling sees that
        // editing has finished.
        parent.parent.editing = false;
        parent.parent.onSelectionChanged();
    }

    @Override
    public void editorValueChanged(boolean oldValidState, boolean newValidState) {
    }
}
