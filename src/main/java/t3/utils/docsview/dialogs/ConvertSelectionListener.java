/*
 * Handles selection of the Convert button of an EditValueDialog: when Convert turns on, it checks
 * the dialog's editors again and moves the focus into the fallback editor, when that exists.
 */
package t3.utils.docsview.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Convert chosen: validates the fallback editor and puts the focus there.
 */
class ConvertSelectionListener extends SelectionAdapter {
    final EditValueDialog dialog;

    ConvertSelectionListener(final EditValueDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(final SelectionEvent event) {
        // Radio buttons also send this event when deselected; this check skips that case.
        if (dialog.convertButton.getSelection()) {
            dialog.validate();
            if (dialog.fallbackValueEditor != null) {
                dialog.fallbackValueEditor.setFocus();
            }
        }
    }
}
