/*
 * Gives JFace dialogs a title that subclasses set before the shell is created, and makes them
 * resizable.
 */
package t3.utils.gui.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;

/**
 * A resizable dialog with a title.
 */
public abstract class BaseDialog extends Dialog {

    private String title = "";

    protected BaseDialog(final Shell shell) {
        super(shell);
    }

    /**
     * Only read in configureShell, so it must be called before the dialog is created or opened.
     */
    protected void setDialogTitle(final String title) {
        this.title = title;
    }

    @Override
    protected void configureShell(final Shell shell) {
        super.configureShell(shell);
        shell.setText(title);
    }

    @Override
    protected boolean isResizable() {
        return true;
    }
}
