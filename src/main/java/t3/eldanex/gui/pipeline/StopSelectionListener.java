/*
 * Stops the controller's current run as soon as the widget is selected, with no confirmation step,
 * unlike the run and rerun listeners.
 */
package t3.eldanex.gui.pipeline;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class StopSelectionListener extends SelectionAdapter {
	final PipelineController controller;

	StopSelectionListener(final PipelineController controller) {
		this.controller = controller;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		controller.stop();
	}
}
