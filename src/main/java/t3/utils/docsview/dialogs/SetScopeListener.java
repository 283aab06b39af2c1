/*
 * Responds to a new choice in the scope list of an EditValueDialog: it enables or disables the
 * editor controls according to the chosen scope, validates again and updates the scope's tooltip.
 */
package t3.utils.docsview.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.docsview.UpdateScope;

/**
 * Offers Convert only for the scopes whose documents may hold the field: not for the current
 * document, nor for the documents that do not have the field.
 */
class SetScopeListener extends SelectionAdapter {
    final EditValueDialog dialog;

    SetScopeListener(final EditValueDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(final SelectionEvent event) {
        // The list index matches the option index, since the list was filled from scopeOptions in
        // order.
        final UpdateScope scope = (UpdateScope) dialog.scopeOptions.get(dialog.scopeList.getSelectionIndex()).scope;
        // True only for scopes that can reach documents already holding the field, such as the
        // result set or all documents.
        dialog.setEditorEnabled(scope != UpdateScope.CURRENT_DOCUMENT && scope != UpdateScope.RESULT_SET_WITH_FIELD_NOT_PRESENT
            && scope != UpdateScope.ALL_DOCUMENTS_WITH_FIELD_NOT_PRESENT);
        dialog.validate();
        dialog.showScopeDescription();
    }
}
