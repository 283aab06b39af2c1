/*
 * Selection handler that forwards every click to the owning mapping panel's removeSelected,
 * keeping only that panel reference.
 */
package t3.utils.export.fieldmapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveSelectedListener extends SelectionAdapter {

	final AbstractMappingPanel owner;
	RemoveSelectedListener(AbstractMappingPanel owner) {
		this.owner = owner;
	}

	public void widgetSelected(SelectionEvent e) {
		owner.removeSelected();
	}
}
