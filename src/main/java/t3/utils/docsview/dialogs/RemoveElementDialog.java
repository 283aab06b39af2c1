/*
 * A confirmation dialog for removing an element. It shows the given message next to a system icon
 * and offers "Remove element" and Cancel buttons. When history is available, it adds a checkbox
 * whose state HistoryCheckListener copies into the inherited addToHistory field, where it can be
 * read after the dialog closes. The message, icon and history options are all fixed at
 * construction.
 */
package t3.utils.docsview.dialogs;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import t3.core.history.HistoryOptions;
import t3.utils.swt.GridDataBuilder;
import t3.utils.swt.GridLayoutBuilder;

public class RemoveElementDialog extends HistoryOptionsDialog {
    private final String message;
    /**
     * Passed to Display.getSystemImage, so it should be one of SWT's system icon constants, such
     * as SWT.ICON_WARNING.
     */
    private final int iconId;
    final HistoryOptions historyOptions;
    
    public RemoveElementDialog(Shell parentShell, String message, 
            int iconId, HistoryOptions historyOptions) 
    {
        super(parentShell);
        this.message = message;
        this.iconId = iconId;
        this.historyOptions = historyOptions;
    }
    
    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText("Remove element");
    }
    
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // The remove button is the default, so pressing Enter confirms the removal.
        createButton(parent, IDialogConstants.OK_ID, "Remove element", true);
        createButton(parent, IDialogConstants.CANCEL_ID,
                IDialogConstants.CANCEL_LABEL, false);
    }
    
    @Override
    protected Control createDialogArea(Composite parent) {
        final Composite container = ((Composite) super.createDialogArea(parent));
        
        CLabel label = new CLabel(container, SWT.NONE);
        label.setText(message);
        label.setImage(getShell().getDisplay().getSystemImage(iconId));


        // Without history support, no checkbox is created, and addToHistory keeps whatever value
        // the base class gives it.
        if (historyOptions.isHistoryAvailable()) {
            // Added inside container, below the message label.
            final Composite cnt = new Composite(container, SWT.NONE);
            cnt.setLayout(GridLayoutBuilder.create()
                    .numColumns(1)
                    .equalWidth(false)
                    .spacing(10, 10)
                    .margins(10, 10)
                    .build());
            
            final Button includeButton = new Button(cnt, SWT.CHECK);
            includeButton.setLayoutData(GridDataBuilder.create()
                    .align(SWT.FILL, SWT.FILL)
                    .grab(true, false)
                    .build());
            includeButton.setText("Add documents updated through this operation to Collection History.");
            // Enabled when the collection's updates are tracked; it starts as addToHistory is.
            includeButton.setEnabled(historyOptions.isCollectionEnabled()
                    && historyOptions.isUpdateTracked());
            includeButton.setSelection(historyOptions.isAddToHistory());
            // The listener copies the starting selection into addToHistory as soon as it is
            // created, and again on each toggle.
            includeButton.addSelectionListener(new HistoryCheckListener(this, includeButton));
            
            final Text note = new Text(cnt, SWT.WRAP);
            note.setLayoutData(GridDataBuilder.create()
                    .align(SWT.FILL, SWT.FILL)
                    .grab(true, false)
                    .build());
            note.setEditable(false);
            note.setBackground(parent.getBackground());
            note.setText("This may increase the time necessary to complete this operation.");
            // Uses the same condition as the checkbox, so the note is greyed out
            // exactly when the checkbox is.
            note.setEnabled(historyOptions.isCollectionEnabled()
                    && historyOptions.isUpdateTracked());
        }
        
        return container;
    }
}
