/*
 * Mouse handler that calls the export unit list's editSelected on double-click, so the selected
 * entry is opened for editing.
 */
package t3.utils.export.fieldmapping.options;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class DoubleClickListener extends MouseAdapter
{

    final ExportUnitList owner;
    DoubleClickListener(ExportUnitList owner)
    {
        this.owner = owner;
    }

    public void mouseDoubleClick(MouseEvent e)
    {
        owner.editSelected();
    }
}
