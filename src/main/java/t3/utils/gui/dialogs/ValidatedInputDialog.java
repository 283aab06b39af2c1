/*
 * Adds nothing to JFace InputDialog: the validator returns null for acceptable text or an error
 * message otherwise, which InputDialog shows while disabling OK.
 */
package t3.utils.gui.dialogs;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks for one line of text; OK is enabled only while the validator accepts the text.
 */
public class ValidatedInputDialog extends InputDialog {

    public ValidatedInputDialog(final Shell shell, final String title, final String message, final String initialValue,
                                final IInputValidator validator) {
        super(shell, title, message, initialValue, validator);
    }
}
