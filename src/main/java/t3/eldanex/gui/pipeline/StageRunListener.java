/*
 * Runs a single stage through the owning view's host, chosen by the stage's index; an item with no
 * stage ignores the selection.
 */
package t3.eldanex.gui.pipeline;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class StageRunListener extends SelectionAdapter {
	final PipelineStage stage;

	final StageItem item;

	StageRunListener(final StageItem item, final PipelineStage stage) {
		this.item = item;
		this.stage = stage;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		if (stage != null) {
			item.owner.host.runStage(stage.getIndex());
		}
	}
}
