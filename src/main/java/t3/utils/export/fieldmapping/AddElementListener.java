/*
 * Selection handler that forwards every click to the owning mapping panel's addElement, keeping
 * only that panel reference.
 */
package t3.utils.export.fieldmapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddElementListener extends SelectionAdapter {
	final AbstractMappingPanel owner;
	AddElementListener(AbstractMappingPanel owner) {
		this.owner = owner;
	}

	public void widgetSelected(SelectionEvent e) {
		owner.addElement();
	}
}
