/*
 * Handles a change of the type combo in EditValueDialog. It saves the value being edited and
 * replaces the fallback editor with one for the new type. It then disables Convert for some
 * scopes, refreshes the editors and records the new type.
 */
package t3.utils.docsview.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.docsview.UpdateScope;

class TypeSelectionListener extends SelectionAdapter {
    final EditValueDialog dialog;

    TypeSelectionListener(EditValueDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {

        // The value must be captured before rebuildEditor disposes the editor that holds it.
        dialog.selectedValue = dialog.currentValue();
        dialog.resetEditorState();
        dialog.rebuildEditor();
        final int index = dialog.scopeList.getSelectionIndex();
        final UpdateScope scope = (UpdateScope) dialog.scopeOptions.get(index).scope;
        // For these three scopes, Convert is disabled and Force is selected again.
        if (scope == UpdateScope.CURRENT_DOCUMENT || scope == UpdateScope.RESULT_SET_WITH_FIELD_NOT_PRESENT
                || scope == UpdateScope.ALL_DOCUMENTS_WITH_FIELD_NOT_PRESENT)
        {
            dialog.setEditorEnabled(false);
        }
        if (dialog.forceValueEditor != null && dialog.fallbackValueEditor != null) {
            // Runs while selectedType still holds the old type, so valueFor converts the saved
            // value from the old type to the new one.
            dialog.updateControls();
            if (dialog.convertButton.getSelection()) {
                dialog.fallbackValueEditor.setFocus();
            } else {
                dialog.forceValueEditor.setFocus();
            }
        }
        if (dialog.typeCombo.getSelectionIndex() != -1) {
            dialog.selectedType = dialog.selectableTypes[dialog.typeCombo.getSelectionIndex()];
        }
        // Lays the area out again so that the replacement editor is sized and shown.
        dialog.fallbackArea.layout();
    }
}
