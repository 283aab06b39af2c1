/*
 * Selection handler that writes ALWAYS_UPDATE straight into the owning export settings dialog's
 * updatePolicy field whenever its control is selected.
 */
package t3.utils.export.fieldmapping.options;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.export.UpdatePolicy;

class AlwaysUpdateListener extends SelectionAdapter
{
    final ExportSettingsDialog owner;

    AlwaysUpdateListener(ExportSettingsDialog owner)
    {
        this.owner = owner;
    }

    public void widgetSelected(SelectionEvent e)
    {
        owner.updatePolicy = UpdatePolicy.ALWAYS_UPDATE;
    }
}
