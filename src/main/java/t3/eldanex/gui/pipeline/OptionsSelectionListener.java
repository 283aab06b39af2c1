/*
 * Connects the Options tool item to PipelineController.showOptions through the controller it was
 * created with.
 */
package t3.eldanex.gui.pipeline;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OptionsSelectionListener extends SelectionAdapter {
	final PipelineController controller;

	OptionsSelectionListener(final PipelineController controller) {
		this.controller = controller;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		// Any selection opens the controller's options; the event is not inspected.
		controller.showOptions();
	}
}
