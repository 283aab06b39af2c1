/*
 * Selection handler that empties the export settings dialog's file name text; unlike the date-time
 * insert, it does not call onFileNameChanged.
 */
package t3.utils.export.fieldmapping.options;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ClearTextListener extends SelectionAdapter
{
    final ExportSettingsDialog owner;

    ClearTextListener(ExportSettingsDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        owner.fileNameText.setText("");
    }
}
