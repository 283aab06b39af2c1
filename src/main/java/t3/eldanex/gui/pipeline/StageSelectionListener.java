/*
 * Selecting the widget asks the controller to select the stage at this listener's stage index; the
 * stage must be set, since its index is read directly.
 */
package t3.eldanex.gui.pipeline;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class StageSelectionListener extends SelectionAdapter {
	final PipelineController controller;

	final PipelineStage stage;

	StageSelectionListener(final PipelineController controller, final PipelineStage stage) {
		this.controller = controller;
		this.stage = stage;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		controller.selectStage(stage.getIndex());
	}
}
