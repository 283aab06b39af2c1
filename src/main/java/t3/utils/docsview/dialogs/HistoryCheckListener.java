package t3.utils.docsview.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * Copies the checkbox state into the owning dialog's addToHistory field, at first and on every
 * selection change.
 */
class HistoryCheckListener extends SelectionAdapter {

    final Button button;
    final HistoryOptionsDialog owner;

    HistoryCheckListener(HistoryOptionsDialog dialog, Button button) {
        owner = dialog;
        this.button = button;
        owner.addToHistory = button.getSelection();
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.addToHistory = button.getSelection();
    }
}
