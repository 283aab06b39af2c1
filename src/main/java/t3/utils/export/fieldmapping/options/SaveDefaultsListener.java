/*
 * Selection handler that has the export settings dialog save its current options as defaults. The
 * confirmation message appears only if saveAsDefaults returns without throwing.
 */
package t3.utils.export.fieldmapping.options;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.dialogs.MessageDialogs;

class SaveDefaultsListener extends SelectionAdapter
{
    final ExportSettingsDialog owner;

    SaveDefaultsListener(ExportSettingsDialog owner)
    {
        this.owner = owner;
    }

    public void widgetSelected(SelectionEvent e)
    {
        owner.saveAsDefaults();
        MessageDialogs.showInformation(owner.getShell(), "Export options", "The selected options have been saved as default and will be used for any newly created export");
    }
}
