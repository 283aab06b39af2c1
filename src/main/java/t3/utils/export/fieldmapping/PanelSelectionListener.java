/*
 * On any widget selection, sets the held mapping panel inactive; the event's details are ignored.
 */
package t3.utils.export.fieldmapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PanelSelectionListener extends SelectionAdapter {
    final AbstractMappingPanel panel;

    PanelSelectionListener(AbstractMappingPanel p) {
        panel = p;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.setActive(false);
    }
}
