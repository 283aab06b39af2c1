/*
 * Reacts to edits in a schedule dialog field: it asks the owning ScheduleDialog to recompute its
 * state once a type is chosen in the owner's combo, then disables the owner's OK button while
 * repeat is checked and either the minutes text is empty or no type is chosen in the combo passed
 * in.
 */
package app.task.ui;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;

import t3.utils.swt.SwtUtils;

class TextModifyListener
    implements ModifyListener
{
    final Button repeatButton;
    final Text minutesText;
    final Combo typeCombo;
    final ScheduleDialog owner;

    TextModifyListener(ScheduleDialog owner, Button repeatButton, Text minutesText, Combo typeCombo)
    {
        this.owner = owner;
        this.repeatButton = repeatButton;
        this.minutesText = minutesText;
        this.typeCombo = typeCombo;
    }

    @Override
    public void modifyText(ModifyEvent ev)
    {
        if (owner.typeCombo.getSelectionIndex() != -1)
        {
            owner.updateState();
        }

        // The isDisposed check keeps setEnabled from running on a disposed OK button.
        if (repeatButton.getSelection() && (StringUtils.isEmpty(minutesText.getText()) || typeCombo.getSelectionIndex() == -1) && !SwtUtils.isDisposed(owner.okButton))
        {
            owner.okButton.setEnabled(false);
        }
    }
}
