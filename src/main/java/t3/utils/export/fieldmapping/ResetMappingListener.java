/*
 * Selection handler that forwards every click to the owning preview panel's resetMapping, keeping
 * only that panel reference.
 */
package t3.utils.export.fieldmapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ResetMappingListener extends SelectionAdapter {
	final MappingPreviewPanel owner;

	ResetMappingListener(MappingPreviewPanel owner) {
		this.owner = owner;
	}

	public void widgetSelected(SelectionEvent e) {
		owner.resetMapping();
	}
}
