/*
 * Selection handler that forwards every click to the owning mapping panel's deselectAll, keeping
 * only that panel reference.
 */
package t3.utils.export.fieldmapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DeselectAllListener extends SelectionAdapter {
	final AbstractMappingPanel owner;
	DeselectAllListener(AbstractMappingPanel owner) {
		this.owner = owner;
	}

	public void widgetSelected(SelectionEvent e) {
		owner.deselectAll();
	}
}
