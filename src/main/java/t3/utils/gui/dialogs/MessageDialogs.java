/*
 * Wraps JFace MessageDialog for warnings, information, errors and confirmations. openWithToggle
 * does the remembering: it loads the stored answers on each call and returns a stored answer
 * without showing anything. Otherwise it shows a dialog with a check box and writes the answer
 * back. confirm and show are thin calls into it with fixed labels.
 */
package t3.utils.gui.dialogs;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import t3.utils.AppPaths;
import t3.utils.SettingsStore;

/**
 * Message dialogs. Those with a "don't show again" key remember the answer of a user who ticks the
 * box, in the settings file "dialogs.settings", and give it again without asking.
 */
public class MessageDialogs {

    public static final int INFORMATION = MessageDialog.INFORMATION;

    public static void showWarning(final Shell shell, final String title, final String message) {
        MessageDialog.openWarning(shell, title, message);
    }

    public static void showInformation(final Shell shell, final String title, final String message) {
        MessageDialog.openInformation(shell, title, message);
    }

    public static void showError(final Shell shell, final String title, final String message) {
        MessageDialog.openError(shell, title, message);
    }

    public static void showError(final Shell shell, final String title, final String message, final Throwable error) {
        Logger.error(error, message);
        // The full throwable goes to the log first; the dialog then shows the error's own message
        // after a blank line.
        MessageDialog.openError(shell, title, message + "\n\n" + error.getMessage());
    }

    /**
     * True when the user confirms.
     */
    public static boolean confirm(final Shell shell, final String title, final String message, final String key) {
        // Cancel is index 1 and is never remembered, so a remembered confirmation always returns
        // true.
        return openWithToggle(shell, title, message, MessageDialog.CONFIRM, key,
            new String[] {IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL}, 0, 1) == 0;
    }

    /**
     * The index of the chosen label; closing the dialog gives cancelIndex.
     */
    public static int openWithToggle(final Shell shell, final String title, final String message, final int kind,
                                     final String key, final String[] labels, final int defaultIndex, final int cancelIndex) {
        final Map remembered = loadRemembered();
        if (remembered.containsKey(key)) {
            return (Integer) remembered.get(key);
        }
        // A one-element array lets the check box listener inside the anonymous dialog report its
        // state back here.
        final boolean[] toggle = new boolean[1];
        final MessageDialog dialog = new MessageDialog(shell, title, null, message, kind, defaultIndex, labels) {
            @Override
            protected Control createCustomArea(final Composite parent) {
                final Button check = new Button(parent, SWT.CHECK);
                check.setText("Do not show this message again");
                check.addListener(SWT.Selection, event -> toggle[0] = check.getSelection());
                return check;
            }
        };
        int result = dialog.open();
        // Closing the window without pressing a button gives a negative code, which is treated as
        // cancel.
        if (result < 0) {
            result = cancelIndex;
        }
        // Only a ticked box with a non-cancel answer is stored, and the whole map, earlier keys
        // included, is written back. Example: in show, cancelIndex is -1, so pressing OK (index 0)
        // with the box ticked stores 0, while closing the window stores nothing.
        if (toggle[0] && result != cancelIndex) {
            remembered.put(key, result);
            SettingsStore.getInstance().save(AppPaths.getSettingsFile("dialogs.settings"), remembered);
        }
        return result;
    }

    public static Options options() {
        return new Options();
    }

    /**
     * A message of the options' kind, which the user may tick not to be shown again under the
     * options' dialog id.
     */
    public static void show(final Shell shell, final String title, final String message, final Options options) {
        // The only button is OK at index 0; a cancelIndex of -1 matches what closing the window
        // yields.
        openWithToggle(shell, title, message, options.kind.dialogKind, options.dialogId, new String[] {IDialogConstants.OK_LABEL}, 0, -1);
    }

    /**
     * How MessageDialogs.show shows a message.
     */
    public static class Options {
        /**
         * Stays ERROR until withKind is called, and dialogId stays null until withDialogId is
         * called.
         */
        private MessageKind kind = MessageKind.ERROR;
        private String dialogId;

        public Options withKind(final MessageKind kind) {
            this.kind = kind;
            return this;
        }

        public Options withDialogId(final String dialogId) {
            this.dialogId = dialogId;
            return this;
        }
    }

    private static Map loadRemembered() {
        final Map stored = SettingsStore.getInstance().load(AppPaths.getSettingsFile("dialogs.settings"));
        // A null result from the store is treated as having no remembered answers.
        return stored != null ? stored : new HashMap();
    }
}
