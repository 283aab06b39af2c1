/*
 * Runs the pipeline once controller.confirmRun agrees, then saves state and updates the toolbar,
 * in that order; a declined confirmation leaves everything untouched.
 */
package t3.eldanex.gui.pipeline;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RunSelectionListener extends SelectionAdapter {
	final PipelineController controller;

	RunSelectionListener(final PipelineController controller) {
		this.controller = controller;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		if (controller.confirmRun()) {
			controller.run();
			controller.saveState();
			controller.updateToolbar();
		}
	}
}
