/*
 * Launches the dialog's URL with the system program when the link is selected.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

/**
 * Opens the link of a LinkMessageDialog in the system browser.
 */
class OpenLinkListener extends SelectionAdapter {

    final LinkMessageDialog dialog;

    OpenLinkListener(final LinkMessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        // The URL is read from the dialog at each click, not when the listener is made.
        Program.launch(dialog.url);
    }
}
