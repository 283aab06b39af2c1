/*
 * Lets the user rename a mapping field in place in a tree column. canEdit admits only MappingField
 * nodes whose name is editable. createEditor raises the panel's editing flag and attaches a cell
 * editor listener. setValue then deletes, keeps or renames the field, notifies the panel's
 * onChange with the root item and lowers the flag.
 */
package t3.utils.export.fieldmapping;

import com.google.common.base.Strings;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;

import t3.utils.gui.dialogs.MessageDialogs;

/**
 * Editing support for renaming a field
 *
 */
class FieldNameEditingSupport extends TreeFieldEditingSupport
{
    final CheckboxTreeViewer treeViewer;
    final Composite parentComposite;
    final MappingTreePanel parentEditor;


    FieldNameEditingSupport(MappingTreePanel parent, ColumnViewer viewer, CheckboxTreeViewer treeViewer, Composite parentComposite){
        super(parent, viewer, treeViewer);
        this.parentEditor = parent;
        this.treeViewer = treeViewer;
        this.parentComposite = parentComposite;
    }


    protected TextCellEditor createEditor(Object element) {
        // The flag stays true until setValue resets it at the end of the edit; a non-MappingField
        // element returns early and leaves it set.
        parentEditor.editing = true;
        final FieldNameCellEditor editor = new FieldNameCellEditor(parentEditor, treeViewer.getTree());
        editor.addListener(new TreeCellEditorListener(this, element));
        return editor;
    }


    @Override
    protected boolean canEdit(Object element) {
        if (element instanceof MappingField) {
            return ((MappingField) element).isNameEditable();
        }
        return false;
    }


    @Override
    protected Object getValue(Object element) {
        if (element instanceof MappingField){
            return ((MappingField) element).getFieldName();
        }
        return null;
    }


    @Override
    protected void setValue(Object element, Object value) {
        if (!(element instanceof MappingField)){
            return;
        }

        // An empty or null name deletes the field from its parent model and from the viewer, then
        // refreshes the tree from the root.
        if (Strings.isNullOrEmpty((String) value)) {
            ((MappingField)element).removeFromParent();
            treeViewer.remove(element);
            parentEditor.refreshTree(parentEditor.rootItem);

        } else {
            boolean dupFound = false;
            MappingField fieldParent = (MappingField) ((MappingField) element).getParent();
            // Searches the siblings, the edited field included, for the first one whose name
            // equals the new value. Renaming a field to its current name therefore finds the field
            // itself.
            MappingField oneByName = (MappingField) fieldParent.getChildren().stream()
                    .filter(mn -> mn.getFieldName().equals(value)).findFirst().orElse(null);

            if (oneByName != null){
                dupFound = true;
                // A match on another sibling drops the edited field instead of renaming it, so no
                // two siblings share a name. A match on the field itself leaves it unchanged.
                if (!oneByName.equals(element)){
                    MessageDialogs.showError(parentComposite.getShell(), "A field with that name already exists", "A field with that name already exists.");
                    treeViewer.remove(element);
                    ((MappingField) element).removeFromParent();
                }
            }
            if (!dupFound){
                MappingField node = (MappingField) element;
                node.setFieldName(value.toString());
                // The column name is reset to the node's default, replacing any column name it had
                // before.
                node.setColumnName(node.getDefaultColumnName());
                treeViewer.update(element, null);
            }
        }
        // Runs for every MappingField edit, whether it renamed, deleted or left the field as it
        // was.
        parentEditor.onChange.accept(parentEditor.rootItem);
        parentEditor.editing = false;
    }


    @Override
    protected CellEditor getCellEditor(Object element) {
        return createEditor(element);
    }
}
