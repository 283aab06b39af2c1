/*
 * Renames fields in the flat panel's tree. getCellEditor marks the panel as editing, which
 * disables Remove Field, and hands the editor a listener bound to the edited element. canEdit
 * admits only MappingFields whose name may be edited, and getValue gives the current name as the
 * editor's starting text. setValue applies the result against the edited field's siblings and then
 * clears the editing state.
 */
package t3.utils.export.fieldmapping;

import com.google.api.client.util.Strings;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.swt.widgets.Composite;

import t3.utils.gui.dialogs.MessageDialogs;

/**
 * Editing support for renaming a field
 *
 */
class FlatFieldNameEditingSupport extends TreeFieldEditingSupport
{
	/**
	 * The tree whose items are edited, removed and updated here.
	 */
	final CheckboxTreeViewer treeViewer;
    /**
     * Its shell parents the error dialog.
     */
    final Composite parentComposite;
    /**
     * The panel whose editing flag, actions, root and onChange listener this class uses.
     */
    final FlatMappingPanel parentEditor;


    FlatFieldNameEditingSupport(FlatMappingPanel parent, ColumnViewer viewer, CheckboxTreeViewer treeViewer, Composite parentComposite){
        super(parent, viewer, treeViewer);
        this.parentEditor = parent;
        this.treeViewer = treeViewer;
        this.parentComposite = parentComposite;
    }


    /**
     * Each edit builds a new editor, sets the editing flag and refreshes actions. setValue
     * reverses both.
     */
    protected CellEditor getCellEditor(Object element) {
        // Set before the editor exists, so Remove Field is disabled for the whole edit.
        parentEditor.editing = true;
        parentEditor.updateActions();

        final FieldNameCellEditor editor = new FieldNameCellEditor(parentEditor, treeViewer.getTree());
        editor.addListener(new TreeCellEditorListener(this, element));

        return editor;
    }


    @Override
    protected boolean canEdit(Object element) {
        if (element instanceof MappingField) {
            // Other elements, such as group items, cannot be renamed.
            return ((MappingField) element).isNameEditable();
        }
        return false;
    }


    @Override
    protected Object getValue(Object element) {
        if(element instanceof MappingField){
            // The field name, not the display name, is what the editor starts with.
            return ((MappingField) element).getFieldName();
        }
        return null;
    }


    @Override
    protected void setValue(Object element, Object value) {
        if (!(element instanceof MappingField)) {
            return;
        }

        boolean dupFound = false;
        // A null or empty name deletes the field. dupFound is then set so that the rename branch
        // is skipped.
        if (Strings.isNullOrEmpty((String) value)) {
            ((MappingField) element).removeFromParent();
            treeViewer.remove(element);
            parentEditor.refreshTree(parentEditor.rootItem);
            dupFound = true;
        }

        if (!dupFound) {

            MappingField parentField = (MappingField) ((MappingField) element).getParent();
            // A match on the element itself means the name is unchanged, so nothing is written.
            MappingField oneByName = (MappingField) parentField.getChildren().stream()
                    .filter(v -> v.getFieldName().equals(value)).findFirst().orElse(null);

            if (oneByName != null) {
                dupFound = true;
                // Another sibling already has this name. An error is shown and the element is
                // taken out of the viewer and the model.
                if (!oneByName.equals(element)) {
                    MessageDialogs.showError(parentComposite.getShell(), "A field with that name already exists", "A field with that name already exists.");
                    treeViewer.remove(element);
                    ((MappingField) element).removeFromParent();
                }
            }

            if (!dupFound) {
                ((MappingField) element).setFieldName(value.toString());
                // As in the tree, the column name becomes the default for the new field name.
                ((MappingField) element).setColumnName(((MappingField) element).getDefaultColumnName());
                // Only this element's label is redrawn, not the whole tree.
                treeViewer.update(element, null);
            }
        }
        // Runs whichever branch was taken: listeners get the root, the editing flag is cleared and
        // actions are refreshed.
        parentEditor.onChange.accept(parentEditor.rootItem);
        parentEditor.editing = false;
        parentEditor.updateActions();
    }
}
