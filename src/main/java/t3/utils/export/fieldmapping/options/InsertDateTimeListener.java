/*
 * Selection handler that appends the date-time file name placeholder key to the end of the
 * dialog's file name text, then calls onFileNameChanged.
 */
package t3.utils.export.fieldmapping.options;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.jobs.export.FileNamePlaceholder;

class InsertDateTimeListener extends SelectionAdapter
{
    final ExportSettingsDialog owner;
    InsertDateTimeListener(ExportSettingsDialog owner)
    {
        this.owner = owner;
    }

    public void widgetSelected(SelectionEvent e)
    {
        owner.fileNameText.setText(owner.fileNameText.getText() + FileNamePlaceholder.DATETIME.getKey());
        owner.onFileNameChanged();
    }
}
