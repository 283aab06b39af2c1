/*
 * Sets the dialog's showIncrementalExecution flag when the hide option becomes selected. It asks
 * for confirmation first only when the dialog reports incremental units.
 */
package t3.utils.export.fieldmapping.options;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

import t3.utils.gui.dialogs.MessageDialogs;

/**
 * Asks the user to confirm hiding incremental execution when units have it configured
 *
 */
class HideIncrementalListener extends SelectionAdapter
{
    final Button hideOption;
    final Button showOption;
    final ExportSettingsDialog owner;

    HideIncrementalListener(ExportSettingsDialog owner, Button hideOption, Button showOption)
    {
        this.owner = owner;
        this.hideOption = hideOption;
        this.showOption = showOption;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        // Radio buttons also fire selection when they lose it, so only events that leave the hide
        // option selected are handled.
        if (!hideOption.getSelection()) {
            return;
        }

        if (owner.hasIncrementalUnits) {
            if (MessageDialogs.confirm(owner.getShell(), "Hide Incremental Execution", "Some of your export units have Incremental Execution configured. Hiding Incremental Execution will disable any existing unit configuration.\n\nWould you like to continue?", IDialogConstants.OK_LABEL)) {

                owner.showIncrementalExecution = false;
            } else {
                // Declining puts the radio pair back by hand, because the selection had already
                // moved to hide.
                owner.showIncrementalExecution = true;
                hideOption.setSelection(false);
                showOption.setSelection(true);
            }
        } else {
            // With no incremental units, hiding is applied without asking.
            owner.showIncrementalExecution = false;
        }
    }
}
