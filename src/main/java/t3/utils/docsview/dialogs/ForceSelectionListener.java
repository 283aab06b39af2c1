/*
 * Handles selection of the Force button of an EditValueDialog: when Force turns on, it validates
 * the dialog again and focuses the value editor, when the type has one.
 */
package t3.utils.docsview.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Force chosen: validates the value editor and puts the focus there.
 */
class ForceSelectionListener extends SelectionAdapter {
    final EditValueDialog dialog;

    ForceSelectionListener(final EditValueDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(final SelectionEvent event) {
        // The event also comes when the button is deselected; only the selected state acts.
        if (dialog.forceButton.getSelection()) {
            dialog.validate();
            if (dialog.forceValueEditor != null) {
                dialog.forceValueEditor.setFocus();
            }
        }
    }
}
