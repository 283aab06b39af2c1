/*
 * Reruns the pipeline when its control is selected, but only after controller.confirmRun returns
 * true; otherwise the selection does nothing.
 */
package t3.eldanex.gui.pipeline;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RerunSelectionListener extends SelectionAdapter {
	final PipelineController controller;

	RerunSelectionListener(final PipelineController controller) {
		this.controller = controller;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		if (controller.confirmRun()) {
			controller.run();
		}
	}
}
