/*
 * Moves the focus into the value editor the first time the dialog's shell is activated.
 */
package t3.utils.docsview.dialogs;

import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;

/**
 * Puts the focus in the value editor when the dialog comes up.
 */
class FieldShellFocusAdapter extends ShellAdapter {
    final EditValueDialog dialog;

    FieldShellFocusAdapter(final EditValueDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void shellActivated(final ShellEvent event) {
        if (dialog.forceValueEditor != null && !dialog.forceValueEditor.isDisposed()) {
            dialog.forceValueEditor.setFocus();
        }
        // Removes itself so later activations, for example returning from another window, leave
        // the focus where it is.
        dialog.getShell().removeShellListener(this);
    }
}
