/*
 * Maps each kind to the MessageDialog kind constant that sets the dialog's icon; ERROR is the only
 * kind.
 */
package t3.utils.gui.dialogs;

import org.eclipse.jface.dialogs.MessageDialog;

/**
 * The kinds of message that MessageDialogs.show gives.
 */
public enum MessageKind {
    ERROR(MessageDialog.ERROR);

    final int dialogKind;

    MessageKind(final int dialogKind) {
        this.dialogKind = dialogKind;
    }
}
