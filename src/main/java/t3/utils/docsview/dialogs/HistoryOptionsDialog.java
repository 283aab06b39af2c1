/*
 * Base JFace dialog carrying one flag, addToHistory, which subclasses set from their history
 * checkbox and callers read after the dialog closes.
 */
package t3.utils.docsview.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;

/**
 * A dialog whose Collection History checkbox chooses whether the operation adds the previous
 * versions of the documents it changes to the collection's history.
 */
public abstract class HistoryOptionsDialog extends Dialog {

    /** The state of the checkbox; stays false when the dialog shows none. */
    boolean addToHistory;

    protected HistoryOptionsDialog(final Shell parentShell) {
        super(parentShell);
    }

    public boolean isAddToHistory() {
        return addToHistory;
    }
}
